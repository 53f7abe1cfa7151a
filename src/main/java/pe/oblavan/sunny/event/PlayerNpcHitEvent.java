/*
 * A player event naming the player, the entity that was hit and the action, which is LEFT_CLICK 0
 * or RIGHT_CLICK 1. A single static HandlerList serves every instance through getHandlers.
 */
package pe.oblavan.sunny.event;

import cn.nukkit.Player;
import cn.nukkit.entity.Entity;
import cn.nukkit.event.HandlerList;
import cn.nukkit.event.player.PlayerEvent;

public class PlayerNpcHitEvent extends PlayerEvent {
    public static final int LEFT_CLICK = 0;
    public static final int RIGHT_CLICK = 1;
    private static final HandlerList handlers = new HandlerList();
    /**
     * Kept in this class's own final field, which getPlayer returns.
     */
    private final Player player;
    private final Entity entity;
    private final int action;

    public static HandlerList getHandlers() {
        return handlers;
    }

    /**
     * The action is not checked against the two constants, so any int is stored as given.
     */
    public PlayerNpcHitEvent(Player player, Entity entity, int action) {
        this.player = player;
        this.entity = entity;
        this.action = action;
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    public Entity getEntity() {
        return entity;
    }

    public int getAction() {
        return action;
    }
}
