/*
 * Bridges the server's join event to the SessionManager instance; the tests' join helper then
 * waits until getSession for the player is non-null.
 */
package pe.oblavan.sunny.listener.player;

import cn.nukkit.event.EventHandler;
import cn.nukkit.event.Listener;
import cn.nukkit.event.player.PlayerJoinEvent;

import pe.oblavan.sunny.session.SessionManager;

/**
 * Opens the joining player's session.
 */
public class PlayerJoinListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        SessionManager.getInstance().openSession(e.getPlayer());
    }

}
