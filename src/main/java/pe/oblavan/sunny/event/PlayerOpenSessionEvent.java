/*
 * A player event carrying the Session opened for that player, with one static HandlerList shared
 * by all instances.
 */
package pe.oblavan.sunny.event;

import cn.nukkit.Player;
import cn.nukkit.event.HandlerList;
import cn.nukkit.event.player.PlayerEvent;

import pe.oblavan.sunny.session.Session;

public class PlayerOpenSessionEvent extends PlayerEvent {
    private final Session session;
    private static final HandlerList handlers = new HandlerList();

    public static HandlerList getHandlers() {
        return handlers;
    }

    public PlayerOpenSessionEvent(Player player, Session session) {
        // The player goes into the inherited field, so the parent's getPlayer returns it.
        this.player = player;
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
