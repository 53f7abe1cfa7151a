// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.event.player;

import cn.nukkit.Player;
import cn.nukkit.item.Item;

public class PlayerInteractEvent extends PlayerEvent {

    private final Item item;
    private final Action action;

    /**
     * Only RIGHT_CLICK_AIR; Nukkit's Action also has block clicks, LEFT_CLICK_AIR and PHYSICAL.
     */
    public enum Action {
        RIGHT_CLICK_AIR
    }

    public PlayerInteractEvent(Player player, Item item, Action action) {
        this.player = player;
        this.item = item;
        this.action = action;
    }

    public Item getItem() {
        return this.item;
    }

    public Action getAction() {
        return this.action;
    }
}
