// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.utils;

public class TextFormat {

    /**
     * Turns "&" colour and style codes into the "§" codes that the game shows.
     */
    public static String colorize(String text) {
        return text.replaceAll("&([0-9a-fk-or])", "§$1");
    }
}
