/*
 * Checks what loading and enabling the plug-in leaves behind: defaults in the config next to the
 * keys the operator set, this realm reported to the tracker, the web server listening, and the
 * cosmetics and custom items loaded. It also covers the heartbeat's online count and the path
 * through /recreate to shutdown. trackedRealm reads the tracker's realms from the services at
 * SERVICES.
 */
package pe.oblavan.sunny;

import cn.nukkit.Server;
import cn.nukkit.item.Item;
import cn.nukkit.utils.Config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pe.oblavan.sunny.cosmetic.CosmeticManager;
import pe.oblavan.sunny.item.ItemTemplate;

import static org.junit.jupiter.api.Assertions.*;
import static pe.oblavan.sunny.TestServer.*;

class LifecycleTest {

    @BeforeEach
    void startServer() throws Exception {
        start();
    }

    /**
     * The tracker's /servers answer is an object keyed by realm name. An empty object stands in
     * when Sunny is absent, so callers can use has() without checking for null.
     */
    private static JsonObject trackedRealm() throws Exception {
        JsonObject servers = JsonParser.parseString(http("GET", SERVICES + "/servers", "").body()).getAsJsonObject();
        return servers.has("Sunny") ? servers.getAsJsonObject("Sunny") : new JsonObject();
    }

    @Test
    void loadAndEnableWritesDefaultsReportsRealmStartsWebServerAndLoadsCosmetics() throws Exception {
        // Read from the file that TestServer writes before the first start. game, web_server_port,
        // chat and pets-enabled are the keys the plug-in added.
        Config config = new Config(new File("plugins/Sunny/config.yml"), Config.YAML);
        assertEquals("Unknown", config.getString("game"));
        assertEquals(8080, config.getInt("web_server_port"));
        assertTrue(config.getBoolean("chat") && config.getBoolean("pets-enabled"));
        // The keys that the operator set stay as set.
        assertTrue(config.getBoolean("web_server"));
        assertEquals("127.0.0.1", config.getString("mysql_connection.host"));

        // The realm is reported asynchronously after enable, so the test polls until the tracker's
        // entry has a status, counting errors as not yet.
        await(() -> {
            try {
                return trackedRealm().has("status");
            } catch (Exception e) {
                return false;
            }
        });
        // Opening a socket throws if nothing listens on 8080, so this line alone checks that the
        // web server is up.
        new Socket("127.0.0.1", 8080).close();
        CosmeticManager cosmetics = CosmeticManager.getInstance();
        assertEquals("Suit", cosmetics.getItemById("costumes", 1).getName());
        assertEquals("Red", cosmetics.getItemById("capes", 2).getName());
        assertEquals("Cat", cosmetics.getItemById("models", 3).getName());
        assertEquals("Crown", cosmetics.getItemById("hats", 4).getName());
        assertEquals("Angel", cosmetics.getItemById("wings", 5).getName());
        // The custom item number 7 comes from the Crown row and is registered as an ItemTemplate.
        assertInstanceOf(ItemTemplate.class, Item.fromString("crbe:item_7"));
    }

    @Test
    void heartbeatReportsRunningAndOnlineCountAndKeepsTrackerList() throws Exception {
        join("Beat", "300");
        // Counted after the join, so the heartbeat must have run since the join for the tracker to
        // match this number.
        int online = Server.getInstance().getOnlinePlayers().size();
        await(() -> {
            try {
                JsonObject realm = trackedRealm();
                return realm.has("online") && realm.get("online").getAsInt() == online && realm.get("status").getAsString().equals("Running");
            } catch (Exception e) {
                return false;
            }
        });
        // Sunny's own list of realms is filled from the tracker and includes this realm, with the
        // same online count.
        await(() -> Sunny.getRealm().getServers().containsKey("Sunny"));
        assertEquals(online, Sunny.getRealm().getServers().get("Sunny").getOnline());
    }

    @Test
    void recreateShutsDownOnceEmptyAndDisableStopsWebServer() throws Exception {
        Server server = Server.getInstance();
        // Every player is closed first, so that the server is empty before /recreate.
        server.getOnlinePlayers().values().forEach(player -> player.close("", "test"));
        assertEquals("Successful", http("PUT", "http://127.0.0.1:8080/recreate", "").body());
        // After this the server is no longer running, so the next start builds a new server.
        await(() -> !server.isRunning());
        // The server stops running before it disables its plug-ins, so the port closes a moment later.
        await(() -> {
            try {
                new Socket("127.0.0.1", 8080).close();
                return false;
            } catch (IOException e) {
                return true;
            }
        });
    }
}
