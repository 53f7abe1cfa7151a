// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.event.player;

import cn.nukkit.Player;
import cn.nukkit.event.Event;

public abstract class PlayerEvent extends Event {

    protected Player player;

    public Player getPlayer() {
        return this.player;
    }
}
