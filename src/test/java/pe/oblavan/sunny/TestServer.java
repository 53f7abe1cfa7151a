package pe.oblavan.sunny;

import cn.nukkit.Player;
import cn.nukkit.Server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import pe.oblavan.stubs.services.Services;
import pe.oblavan.sunny.session.Session;
import pe.oblavan.sunny.session.SessionManager;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * What the tests share: MariaDB with the schema and the tests' rows, the services stand-in on
 * 127.0.0.1:10000, and the stand-in server with Sunny loaded from target/classes as a server loads
 * a plug-in, in the working folder target/server.
 */
public final class TestServer {

    public static final String SERVICES = "http://127.0.0.1:10000";
    public static Server server;
    public static Connection database;
    private static final HttpClient client = HttpClient.newHttpClient();

    public static synchronized Server start() throws Exception {
        // All tests share one server; after a test stops it, the next start builds a new one.
        if (server != null && server.isRunning()) {
            return server;
        }
        // The services, the database connection, the seed rows and the config file are set up once
        // per JVM, and later restarts reuse them.
        if (database == null) {
            // 10000 is the HTTP port in SERVICES; NATS listens on 4222.
            Services.main(new String[]{"10000", "nats://127.0.0.1:4222"});
            database = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/sunny?useSSL=false&allowPublicKeyRetrieval=true", "sunny", "sunny");
            // REPLACE lets the seeding run again on a database left over from earlier runs.
            sql("REPLACE INTO RankList VALUES ('admin', '&cAdmin', '§c', '§f', -6), ('vip', '&aVIP', '§a', '§f', 400)");
            // Skin data is 64 × 64 × 4 = 16384 bytes for the costume and 64 × 32 × 4 = 8192 for
            // the cape, stored base64-encoded.
            sql("REPLACE INTO CostumesList VALUES (1, 'Suit', 100, ?, 1, '{}')", Base64.getEncoder().encodeToString(new byte[64 * 64 * 4]));
            sql("REPLACE INTO CapesList VALUES (2, 'Red', 50, ?, 1)", Base64.getEncoder().encodeToString(new byte[64 * 32 * 4]));
            sql("REPLACE INTO ModelsList VALUES (3, 'Cat', 10, '', 1, '{}', 0.5)");
            sql("REPLACE INTO HatsList VALUES (4, 'Crown', 10, 7, 1, '')");
            sql("REPLACE INTO WingsList VALUES (5, 'Angel', 10, 8, 1, '')");
            sql("REPLACE INTO GamesList VALUES ('BedWars', 'Bed Wars', 'Teams of four', 'textures/bw', 'bw', 0, 1)");
            // Only what an operator sets before the first start; Sunny writes the other defaults.
            File config = new File("plugins/Sunny/config.yml");
            config.getParentFile().mkdirs();
            Files.writeString(config.toPath(), "web_server: true\nmysql_connection:\n  host: 127.0.0.1\n  schema: sunny\n"
                    + "  username: sunny\n  password: sunny\n");
        }
        server = new Server("Sunny", 19132);
        // Relative to the working folder target/server, this resolves to target/classes.
        server.loadPlugin(new File("../classes"));
        server.enablePlugins();
        // The plug-in connects to NATS asynchronously, and tests that use NATS need the connection
        // in place.
        await(() -> Sunny.getInstance().getNatsConnection() != null);
        return server;
    }

    public static void sql(String sql, Object... values) throws Exception {
        try (PreparedStatement statement = database.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.execute();
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 tries 50 ms apart make about 10 seconds before it fails.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("Not reached in 10 seconds");
    }

    /**
     * Waits until the tick that runs now and the tasks that fall due within the delay have run: the
     * scheduler runs tasks in the order they fall due, and in the order they were scheduled.
     */
    public static void awaitTicks(int delay) throws InterruptedException {
        AtomicBoolean ran = new AtomicBoolean();
        // This is scheduled after every task already due within the delay, so it runs after them.
        server.getScheduler().scheduleDelayedTask(() -> ran.set(true), delay);
        await(ran::get);
    }

    public static HttpResponse<String> http(String method, String url, String body) throws Exception {
        // Unlike RestAPI, this is synchronous, and a failed connection throws.
        return client.send(HttpRequest.newBuilder(URI.create(url)).method(method, HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /**
     * The record that the stats stand-in holds for a game ("general" or a short id).
     */
    public static JsonElement stats(String game, String xuid) throws Exception {
        // The xuid goes into the query unencoded; the tests' xuids are all digits.
        return JsonParser.parseString(http("GET", SERVICES + "/" + game + "?xuid=" + xuid, "").body());
    }

    /**
     * Waits until the stats stand-in's record holds the value under the key.
     */
    public static void awaitStats(String game, String xuid, String key, String value) throws InterruptedException {
        await(() -> {
            try {
                JsonElement record = stats(game, xuid).getAsJsonObject().get(key);
                // Values are compared as text, so a number matches by its digits, for example
                // "90".
                return record != null && record.getAsString().equals(value);
            } catch (Exception e) {
                // A failed fetch counts as "not yet", so polling continues.
                return false;
            }
        });
    }

    public static void putStats(String game, String xuid, String json) throws Exception {
        http("PUT", SERVICES + "/" + game + "?xuid=" + xuid, json);
    }

    /**
     * A player joins, as the console's join does, and the test waits for the session to open.
     */
    public static Session join(String name, String xuid) throws Exception {
        // start() returns the running server, or starts a new one if the last one stopped.
        Player player = start().join(name, xuid);
        await(() -> SessionManager.getInstance().getSession(player) != null);
        return SessionManager.getInstance().getSession(player);
    }
}
