/*
 * Lists the game kinds, each with a display id and a short id.
 */
package pe.oblavan.sunny.game;

public enum GameId {
    HUB("Hub"),
    BLOCK_PARTY("BlockParty", "bp"),
    COLOR_CONTROL("ColorControl", "cc"),
    BED_WARS("BedWars", "bw"),
    SKY_WARS("SkyWars", "sw"),
    PRISON("Prison", "pr"),
    MURDER_MYSTERY("MurderMystery", "mm"),
    CUSTOM_STEVE_CHAOS("CustomSteveChaos", "csc"),
    TNT_RUN("TNTRun", "tr"),
    MICRO_FARM("MicroFarm", "mf"),
    CASTLE_FIGHT("CastleFight", "cf"),
    SWORD_ART_ONLINE("SwordArtOnline", "sao"),
    RANDOM_RUSH("RandomRush", "rr"),
    /**
     * UNKNOWN and HUB use the one-argument constructor, so their short id is the empty string.
     */
    UNKNOWN("Unknown");

    /**
     * GameManager.getById matches this id exactly and case-sensitively.
     */
    private final String id;
    private final String shortId;

    GameId(String id) {
        this.id = id;
        this.shortId = "";
    }

    GameId(String id, String shortId) {
        this.id = id;
        this.shortId = shortId;
    }

    public String getId() {
        return id;
    }

    public String getShortId() {
        return shortId;
    }
}
