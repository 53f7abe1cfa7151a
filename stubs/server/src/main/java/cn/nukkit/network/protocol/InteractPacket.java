// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.network.protocol;

public class InteractPacket extends DataPacket {

    public int action;
}
