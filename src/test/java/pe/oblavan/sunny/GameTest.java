/*
 * Tests the per-game stats module and GameManager. A GameSessionModule built before a join loads
 * the player's record for that game when the session opens, over HTTP or NATS. It saves the record
 * when the player quits. A game without a short id loads nothing. GameManager reads games from the
 * GamesList row and sends game records to the log. The manager registry keeps one starter per
 * name.
 */
package pe.oblavan.sunny;

import cn.nukkit.Player;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pe.oblavan.sunny.api.ManagerRegistry;
import pe.oblavan.sunny.api.SunnyAPI;
import pe.oblavan.sunny.api.SunnyManagerName;
import pe.oblavan.sunny.game.GameId;
import pe.oblavan.sunny.game.GameManager;
import pe.oblavan.sunny.session.GameSessionModule;
import pe.oblavan.sunny.session.GameSessionModule.CommunicationMethod;
import pe.oblavan.sunny.session.models.GameCache;
import pe.oblavan.sunny.utils.models.TeamRequest;

import static org.junit.jupiter.api.Assertions.*;
import static pe.oblavan.sunny.TestServer.*;

class GameTest {

    /**
     * Holds a game's stats; the exposed wins field is read from and written to the record's "wins"
     * key.
     */
    public static class Wins extends GameCache {
        @Expose
        int wins;
    }

    @BeforeEach
    void startServer() throws Exception {
        start();
    }

    /**
     * Shared flow: the stats record holds wins 3 before the join, the load callback receives 3,
     * the session is changed to 4, and after the quit the saved record shows 4.
     */
    private static void statsModuleLoadsOnOpenAndSavesOnQuit(GameId game, CommunicationMethod method, String xuid) throws Exception {
        List<Wins> loaded = new ArrayList<>();
        GameSessionModule<Wins> module = new GameSessionModule<>(Wins.class, game, (player, wins) -> loaded.add(wins), Sunny.getInstance(), method);
        putStats(game.getShortId(), xuid, "{\"xuid\":\"" + xuid + "\",\"wins\":3}");
        Player player = join("Gamer" + xuid, xuid).getPlayer();
        // Stats load asynchronously after the session opens, so the module's game session is
        // awaited, not read at once.
        await(() -> module.getGameSession(player) != null);
        assertEquals(3, loaded.get(0).wins);

        module.getGameSession(player).wins = 4;
        // Closing removes the game session at once, as the next assert checks; the save arrives
        // later, hence awaitStats.
        player.close("", "quit");
        assertNull(module.getGameSession(player));
        awaitStats(game.getShortId(), xuid, "wins", "4");
    }

    @Test
    void gameStatsModuleOverHttp() throws Exception {
        // BED_WARS over HTTP, with its own xuid 601, so its record does not mix with the NATS
        // test's.
        statsModuleLoadsOnOpenAndSavesOnQuit(GameId.BED_WARS, CommunicationMethod.HTTP, "601");
    }

    @Test
    void gameStatsModuleOverNats() throws Exception {
        // SKY_WARS over the NATS connection that Services was started with in TestServer.
        statsModuleLoadsOnOpenAndSavesOnQuit(GameId.SKY_WARS, CommunicationMethod.NATS, "602");
    }

    @Test
    void gameWithoutShortIdLoadsNoStats() throws Exception {
        List<Wins> loaded = new ArrayList<>();
        // HUB, built with the constructor that takes no communication method.
        GameSessionModule<Wins> module = new GameSessionModule<>(Wins.class, GameId.HUB, (player, wins) -> loaded.add(wins), Sunny.getInstance());
        Player player = join("Lobbyist", "603").getPlayer();
        // Nothing is expected to arrive that could be awaited, so the test sleeps 500 ms to give a
        // load the time to show up if one had started.
        Thread.sleep(500);
        assertNull(module.getGameSession(player));
        assertTrue(loaded.isEmpty());
    }

    @Test
    void gamesFromGamesListAndRecordReachesGameLog() throws Exception {
        GameManager games = GameManager.getInstance();
        // Title and direct come from the 'BedWars' row that TestServer seeds into GamesList.
        assertEquals("Bed Wars", games.getGame("BedWars").title());
        assertTrue(games.getGame("BedWars").direct());
        assertEquals(GameId.BED_WARS, games.getById("BedWars"));
        // The lookup is case-sensitive: "bedwars" matches no game and throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> games.getById("bedwars"));

        TeamRequest team = new TeamRequest();
        team.setName("red");
        team.setPlayers(new String[]{"Alex", "Steve"});
        // The record goes out asynchronously, so the next step waits for the services' /log to
        // have an entry.
        games.saveGameRecord(1000L, new TeamRequest[]{team}, new String[]{"Alex"});
        // Errors while polling count as not there yet, so a slow start does not fail the wait.
        await(() -> {
            try {
                return JsonParser.parseString(http("GET", SERVICES + "/log", "").body()).getAsJsonArray().size() > 0;
            } catch (Exception e) {
                return false;
            }
        });
        JsonArray log = JsonParser.parseString(http("GET", SERVICES + "/log", "").body()).getAsJsonArray();
        JsonObject record = log.get(0).getAsJsonObject();
        // The logged record carries game "sunny", realm "Sunny" and the start time 1000 as passed.
        // Team players keep their order, so Steve is at index 1.
        assertEquals("sunny", record.get("game").getAsString());
        assertEquals("Sunny", record.get("realm").getAsString());
        assertEquals(1000L, record.get("start_at").getAsLong());
        assertEquals("Steve", record.getAsJsonArray("teams").get(0).getAsJsonObject().getAsJsonArray("players").get(1).getAsString());
    }

    @Test
    void managerRegistryForOtherPlugins() {
        // SunnyAPI hands other plug-ins the Sunny instance as their manager source.
        assertSame(Sunny.getInstance(), SunnyAPI.getManagers());
        ManagerRegistry registry = new ManagerRegistry();
        List<String> started = new ArrayList<>();
        registry.registerManager(SunnyManagerName.GAME_MANAGER, () -> started.add("first"));
        // A second registration under GAME_MANAGER replaces the first, and unregistering drops
        // RANK_MANAGER. initializeManagers therefore runs only "second".
        registry.registerManager(SunnyManagerName.GAME_MANAGER, () -> started.add("second"));
        registry.registerManager(SunnyManagerName.RANK_MANAGER, () -> started.add("rank"));
        registry.unregisterManager(SunnyManagerName.RANK_MANAGER);
        registry.initializeManagers();
        assertEquals(List.of("second"), started);
    }
}
