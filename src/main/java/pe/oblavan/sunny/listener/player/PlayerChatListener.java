/*
 * Rewrites each chat message's format as the rank's chat prefix, then a name color, the player
 * name, a gray separator, the rank's chat color and the message. The whole string is then passed
 * through TextFormat.colorize.
 */
package pe.oblavan.sunny.listener.player;

import cn.nukkit.Player;
import cn.nukkit.event.EventHandler;
import cn.nukkit.event.Listener;
import cn.nukkit.event.player.PlayerChatEvent;
import cn.nukkit.utils.TextFormat;

import java.util.Objects;

import pe.oblavan.sunny.session.Session;
import pe.oblavan.sunny.session.SessionManager;

public class PlayerChatListener implements Listener {

    @EventHandler
    public void onChat(PlayerChatEvent e) {
        Player p = e.getPlayer();
        Session session = SessionManager.getInstance().getSession(p);

        String color;

        // A stored nick color other than the marker "empty" overrides the rank's color for the
        // name. With "empty", the rank color is used.
        if (!Objects.equals(session.getGeneralModel().getColornick(), "empty")) {
            color = session.getGeneralModel().getColornick();
        } else {
            color = session.getRank().color();
        }

        e.setFormat(TextFormat.colorize(session.getRank().chatPrefix() + color + p.getName() + " §7» " + session.getRank().chat() + e.getMessage()));
    }

}
