// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.event.player;

import cn.nukkit.Player;

public class PlayerChatEvent extends PlayerEvent {

    private final String message;
    private String format;

    public PlayerChatEvent(Player player, String message) {
        this.player = player;
        this.message = message;
        // A finished line, unlike Nukkit's default translation key.
        this.format = "<" + player.getName() + "> " + message;
    }

    public String getMessage() {
        return this.message;
    }

    public String getFormat() {
        return this.format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
