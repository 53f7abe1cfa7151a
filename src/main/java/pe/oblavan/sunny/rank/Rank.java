/*
 * Immutable rank with a name, prefix, name color, chat color and cost. Its methods format the
 * prefix for chat and for other text, and derive staff status from the sign of the cost.
 */
package pe.oblavan.sunny.rank;

import java.util.Objects;

public record Rank(String name, String prefix, String color, String chat, int cost) {

    /**
     * Costs by rank name: paid ranks are positive, PLAYER is 0, and the staff ranks are negative,
     * which is the test isStaff applies.
     */
    private static final int GOD = 100000;
    private static final int H3 = 50000;
    private static final int SPONSOR = 30000;
    private static final int EMERALD = 25000;
    private static final int MVPPLUS = 18000;
    private static final int MVP = 12000;
    private static final int DIAMOND = 6000;
    private static final int PREMIUMPLUS = 3000;
    private static final int PREMIUM = 1800;
    private static final int GOLD = 1200;
    private static final int VIPPLUS = 900;
    private static final int VIP = 400;
    private static final int IRON = 150;
    private static final int PLAYER = 0;
    private static final int MEDIA = -1;
    private static final int TESTER = -1;
    private static final int ARTIST = -1;
    private static final int DEVELOPER = -1;
    private static final int HELPER = -2;
    private static final int MODERATOR = -3;
    private static final int SM = -4;
    private static final int CURATOR = -5;
    private static final int ADMIN = -6;
    private static final int OWNER = -6;

    /**
     * An empty prefix yields an empty string, so players without a prefix get no separator.
     * Otherwise the prefix is followed by a bold dark-gray bar and a reset.
     */
    public String chatPrefix() {
        if (!Objects.equals(prefix, "")) {
            return prefix + " §l§8|§r ";
        }

        return "";
    }

    /**
     * Overrides the record accessor, so every caller of prefix() gets the reset code and a
     * trailing space appended. chatPrefix reads the raw field instead.
     */
    public String prefix() {
        if (!Objects.equals(prefix, "")) {
            return prefix + "§r ";
        }

        return "";
    }

    /**
     * Any negative cost counts as staff, for example -3. A cost of 0 or above does not.
     */
    public boolean isStaff() {
        return this.cost() < 0;
    }
}
