/*
 * Bridges the server's quit event to the SessionManager instance; in the tests, getSession returns
 * null right after a player closes, while the stats save arrives later.
 */
package pe.oblavan.sunny.listener.player;

import cn.nukkit.event.EventHandler;
import cn.nukkit.event.Listener;
import cn.nukkit.event.player.PlayerQuitEvent;

import pe.oblavan.sunny.session.SessionManager;

/**
 * Saves and closes the leaving player's session.
 */
public class PlayerQuitListener implements Listener {

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        SessionManager.getInstance().closeSession(e.getPlayer());
    }

}
