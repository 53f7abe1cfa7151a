// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.event.server;

import cn.nukkit.Player;
import cn.nukkit.event.Event;
import cn.nukkit.network.protocol.DataPacket;

public class DataPacketReceiveEvent extends Event {

    private final Player player;
    private final DataPacket packet;

    public DataPacketReceiveEvent(Player player, DataPacket packet) {
        this.player = player;
        this.packet = packet;
    }

    public Player getPlayer() {
        return this.player;
    }

    public DataPacket getPacket() {
        return this.packet;
    }
}
