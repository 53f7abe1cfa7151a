/*
 * Tests sessions: what a join opens, what a quit saves, chat formats, Rank's prefixes, how
 * cosmetics are stored, subtracting crystals into the Transactions table, and picking a server to
 * transfer to from the realms the tracker lists. Each test uses its own xuid from 101 to 107,
 * because stats records and database rows outlive a single test.
 */
package pe.oblavan.sunny;

import cn.nukkit.Player;
import cn.nukkit.event.EventHandler;
import cn.nukkit.event.Listener;
import cn.nukkit.event.player.PlayerChatEvent;

import com.mysql.cj.jdbc.JdbcConnection;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pe.oblavan.sunny.cosmetic.CosmeticManager;
import pe.oblavan.sunny.event.PlayerOpenSessionEvent;
import pe.oblavan.sunny.rank.Rank;
import pe.oblavan.sunny.realm.RealmData;
import pe.oblavan.sunny.session.Session;
import pe.oblavan.sunny.session.SessionManager;

import static org.junit.jupiter.api.Assertions.*;
import static pe.oblavan.sunny.TestServer.*;

class SessionTest {

    /**
     * Keeps every session that a PlayerOpenSessionEvent carries, so the test can check that the
     * join fired one.
     */
    public static class OpenedSessions implements Listener {
        final List<Session> sessions = new ArrayList<>();

        @EventHandler
        public void onOpen(PlayerOpenSessionEvent event) {
            sessions.add(event.getSession());
        }
    }

    @BeforeEach
    void startServer() throws Exception {
        start();
    }

    @Test
    void joinOpensSessionWithRankNameTagEventAndSelectedCosmetics() throws Exception {
        OpenedSessions opened = new OpenedSessions();
        server.getPluginManager().registerEvents(opened, Sunny.getInstance());
        // Seeds rank admin, 7 crystals and a cosmetics JSON string that selects cape 2, before the
        // join reads them.
        putStats("general", "101", "{\"xuid\":\"101\",\"rank\":\"admin\",\"colornick\":\"empty\",\"crystals\":7,\"cosmetics\":\"{\\\"cape\\\":2}\"}");

        Session session = join("Alex", "101");
        Player player = session.getPlayer();
        assertEquals(7, session.getGeneralModel().getCrystals());
        assertEquals("admin", session.getRank().name());
        // The tag joins the admin row's prefix, with &c shown as §c, to the nick colour §c and the
        // name.
        assertEquals("§cAdmin§r §cAlex", player.getNameTag());
        assertTrue(opened.sessions.contains(session));
        // The cape goes on after the session opens, so it is awaited.
        await(() -> "Red".equals(player.getSkin().getCapeId()));
    }

    @Test
    void quitSavesSession() throws Exception {
        Session session = join("Quitter", "102");
        session.getGeneralModel().setCrystals(42);
        session.getPlayer().close("", "quit");
        // Closing removes the session at once; the save of 42 crystals arrives later, hence
        // awaitStats.
        assertNull(SessionManager.getInstance().getSession(session.getPlayer()));
        awaitStats("general", "102", "crystals", "42");
    }

    @Test
    void chatIsFormattedByRankOrOwnNickColour() throws Exception {
        putStats("general", "103", "{\"xuid\":\"103\",\"rank\":\"admin\",\"colornick\":\"empty\"}");
        putStats("general", "104", "{\"xuid\":\"104\",\"rank\":\"nobody\",\"colornick\":\"§e\"}");
        PlayerChatEvent admin = new PlayerChatEvent(join("Chatter", "103").getPlayer(), "hi");
        // The "&a" in the message shows up as "§a" in the format below.
        PlayerChatEvent player = new PlayerChatEvent(join("Golden", "104").getPlayer(), "&ahi");
        admin.call();
        player.call();
        // Admin: chat prefix "§cAdmin §l§8|§r ", nick colour §c, the name, " §7» ", then chat
        // colour §f before the text.
        assertEquals("§cAdmin §l§8|§r §cChatter §7» §fhi", admin.getFormat());
        // An unknown rank falls back to "player", which has no prefix; the own colour wins.
        assertEquals("§eGolden §7» §7§ahi", player.getFormat());
    }

    @Test
    void rankPrefixesAndStaffRule() {
        // The arguments are the rank name, the prefix, the nick colour, the chat colour, and a
        // number given as -6 here and 0 for player.
        Rank admin = new Rank("admin", "§cAdmin", "§c", "§f", -6);
        Rank player = new Rank("player", "", "§7", "§7", 0);
        // prefix() appends "§r " and chatPrefix() appends " §l§8|§r " to a non-empty prefix; an
        // empty prefix gives empty strings for both.
        assertEquals("§cAdmin§r ", admin.prefix());
        assertEquals("§cAdmin §l§8|§r ", admin.chatPrefix());
        assertEquals("", player.prefix());
        assertEquals("", player.chatPrefix());
        assertTrue(admin.isStaff());
        assertFalse(player.isStaff());
    }

    @Test
    void ownedAndSelectedCosmeticsAreStoredAsJson() throws Exception {
        Session session = join("Owner", "105");
        CosmeticManager cosmetics = CosmeticManager.getInstance();
        assertFalse(session.hasCosmetic("capes", 2));
        session.addCosmetic(cosmetics.getItemById("capes", 2));
        assertTrue(session.hasCosmetic("capes", 2));
        session.setSelectedCosmetic(cosmetics.getItemById("capes", 2));
        assertSame(cosmetics.getItemById("capes", 2), session.getSelectedCosmetic("capes"));
        // Owned ids are kept as JSON in the general model's cosmetics string, keyed by category:
        // capes owning 2 shows as "capes":[2].
        assertTrue(session.getGeneralModel().getCosmetics().contains("\"capes\":[2]"));
        session.unselectCosmetic("capes");
        assertNull(session.getSelectedCosmetic("capes"));
    }

    @Test
    void subtractCrystalsRecordsTransactionWithBonusAndSavesRecord() throws Exception {
        // 120 crystals against a total of 100 leaves a surplus of 20, which gives the first
        // purchase its bonus.
        putStats("general", "106", "{\"xuid\":\"106\",\"rank\":\"player\",\"colornick\":\"empty\",\"crystals\":120,\"total_crystals\":100}");
        Session session = join("Buyer", "106");
        // Clears rows left by earlier runs, since the database persists and the query below reads
        // every row for 106.
        sql("DELETE FROM Transactions WHERE xuid = '106'");
        JdbcConnection connection = Sunny.getInstance().getDatabase().getConnection().unwrap(JdbcConnection.class);
        // Compared after the purchases: an equal count means every statement the purchases opened
        // was closed again.
        int openStatements = connection.getActiveStatementCount();

        // The surplus of current over total crystals (20) pays first.
        assertTrue(session.subtractCrystals(30, ""));
        // 120 minus 30 leaves 90.
        assertEquals(90, session.getGeneralModel().getCrystals());
        awaitStats("general", "106", "crystals", "90");
        // No surplus left: no bonus; nothing spent and no bonus: nothing to record.
        assertTrue(session.subtractCrystals(10, "hat"));
        // Subtracting 0 reports false.
        assertFalse(session.subtractCrystals(0, "nothing"));
        assertEquals(openStatements, connection.getActiveStatementCount());

        try (ResultSet rows = database.createStatement().executeQuery(
                "SELECT amount, bonus, server, reason FROM Transactions WHERE xuid = '106' ORDER BY id")) {
            List<String> found = new ArrayList<>();
            while (rows.next()) {
                found.add(rows.getInt(1) + " " + rows.getInt(2) + " " + rows.getString(3) + " " + rows.getString(4));
            }
            // The empty reason is stored as "empty", and the server is "Sunny". The zero-amount
            // call adds no row, so there are two.
            assertEquals(List.of("30 20 Sunny empty", "10 0 Sunny hat"), found);
        }
    }

    /**
     * Puts one RealmData to the tracker. Its port is 19000 plus the online count, so the port
     * picked for a transfer shows which realm was chosen.
     */
    private static void track(String name, String mode, String status, int opened, int online) throws Exception {
        RealmData realm = new RealmData();
        realm.setName(name);
        realm.setIp("127.0.0.1");
        realm.setPort(19000 + online);
        realm.setGame("BedWars");
        realm.setGamemode(mode);
        realm.setStatus(status);
        realm.setOpened(opened);
        realm.setOnline(online);
        http("PUT", SERVICES + "/servers", new com.google.gson.Gson().toJson(realm));
    }

    @Test
    void transferPicksOnlyRunningOpenServersOfTheGameAndModeLeastFilledFirst() throws Exception {
        // Only bw-busy and bw-quiet match BedWars, solo, Running and opened 0. bw-starting is not
        // Running, bw-closed has opened 1, and bw-duo has another mode.
        track("bw-busy", "solo", "Running", 0, 9);
        track("bw-quiet", "solo", "Running", 0, 2);
        track("bw-starting", "solo", "Starting", 0, 1);
        track("bw-closed", "solo", "Running", 1, 0);
        track("bw-duo", "duo", "Running", 0, 3);
        // Waits for the last realm put, so that Sunny's list holds all five before the transfer.
        await(() -> Sunny.getRealm().getServers().containsKey("bw-duo"));
        Player player = join("Traveller", "107").getPlayer();

        session(player).transferToServerCategory("BedWars", "solo", true);
        // Of bw-busy with 9 online and bw-quiet with 2, the emptier bw-quiet wins: 19000 + 2 =
        // 19002.
        assertEquals(19002, player.transferredTo.getPort());
        player.transferredTo = null;
        // No realm has mode quad, so nothing is transferred and transferredTo stays null.
        session(player).transferToServerCategory("BedWars", "quad");
        assertNull(player.transferredTo);
    }

    private static Session session(Player player) {
        return SessionManager.getInstance().getSession(player);
    }
}
