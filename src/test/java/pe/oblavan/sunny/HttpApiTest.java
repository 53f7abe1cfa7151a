package pe.oblavan.sunny;

import cn.nukkit.Player;
import cn.nukkit.event.EventHandler;
import cn.nukkit.event.Listener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pe.oblavan.sunny.event.WebServerReceiveEvent;
import pe.oblavan.sunny.session.Session;

import static org.junit.jupiter.api.Assertions.*;
import static pe.oblavan.sunny.TestServer.*;

class HttpApiTest {

    /**
     * Port 8080 is the web_server_port default that LifecycleTest checks.
     */
    private static final String API = "http://127.0.0.1:8080";

    /**
     * Collects every WebServerReceiveEvent in arrival order, so the test can read the first one.
     */
    public static class Received implements Listener {
        final List<WebServerReceiveEvent> events = new ArrayList<>();

        @EventHandler
        public void onReceive(WebServerReceiveEvent event) {
            events.add(event);
        }
    }

    @BeforeEach
    void startServer() throws Exception {
        start();
    }

    @Test
    void addCrystalsAddsToBalanceAndDonatedTotal() throws Exception {
        join("Rich", "501");
        // Crystals add up across calls, 5 then 3, giving 8. Only the call marked donate adds to
        // total_crystals, so that total is 3, not 8.
        assertEquals("Successful", http("PUT", API + "/addcrx", "{\"nickname\":\"Rich\",\"count\":5}").body());
        awaitStats("general", "501", "crystals", "5");
        http("PUT", API + "/addcrx", "{\"nickname\":\"Rich\",\"count\":3,\"donate\":true}");
        awaitStats("general", "501", "crystals", "8");
        assertEquals(3, stats("general", "501").getAsJsonObject().get("total_crystals").getAsInt());
    }

    @Test
    void setGroupSavesRankAndUpdatesNameTag() throws Exception {
        Session session = join("Climber", "502");
        // The name tag shows the seeded VIP row, with its &a prefix shown as §a and the nick
        // colour §a.
        assertEquals("Successful", http("PUT", API + "/setgroup", "{\"nickname\":\"Climber\",\"rank\":\"vip\"}").body());
        awaitStats("general", "502", "rank", "vip");
        await(() -> session.getPlayer().getNameTag().equals("§aVIP§r §aClimber"));
    }

    @Test
    void broadcastReachesPlayersOnlyForThisServersId() throws Exception {
        Player player = join("Listener", "503").getPlayer();
        // A broadcast for a random server id is sent first; the player's messages hold only
        // "hello", so the other one was dropped.
        http("PUT", API + "/broadcast", "{\"serverId\":\"" + UUID.randomUUID() + "\",\"message\":\"elsewhere\"}");
        assertEquals("Successful", http("PUT", API + "/broadcast", "{\"serverId\":\"" + server.getServerUniqueId() + "\",\"message\":\"hello\"}").body());
        // Checked straight after the response, with no wait: the message is sent before the
        // handler answers.
        assertEquals(List.of("hello"), player.messages);
    }

    @Test
    void stopClosesEveryPlayerAndSavesTheirSessions() throws Exception {
        Session session = join("Leaver", "504");
        // A change made only in memory; seeing xp 77 in the stats proves that /stop saved the
        // session.
        session.getGeneralModel().setXp(77);
        assertEquals("Successful", http("PUT", API + "/stop", "").body());
        // By the time /stop has answered, every player is already offline.
        assertFalse(session.getPlayer().isOnline());
        assertTrue(server.getOnlinePlayers().isEmpty());
        awaitStats("general", "504", "xp", "77");
    }

    @Test
    void otherPathsFireWebServerReceiveEvent() throws Exception {
        Received received = new Received();
        server.getPluginManager().registerEvents(received, Sunny.getInstance());
        try {
            // Path, query string and body are arbitrary; none of them matches an endpoint with its
            // own handler.
            http("POST", API + "/shop/buy?item=1", "{\"id\":1}");
        } catch (IOException e) {
            // The handler leaves the answer to the event's listeners; these give none.
        }
        // The event carries the method, the URI with its query string, and the raw body as sent.
        WebServerReceiveEvent event = received.events.get(0);
        assertEquals("POST", event.getMethod());
        assertEquals("/shop/buy?item=1", event.getUri());
        assertEquals("{\"id\":1}", event.getBody());
    }
}
