/*
 * Runs as a Nukkit plugin that ties the game server to its outside services: a MySQL database, a
 * NATS connection, an optional HTTP control server and a repeating realm heartbeat. onLoad builds
 * the singleton, config, database, NATS link and realm in that order. onEnable then starts the web
 * server, heartbeat, listeners and cosmetic refresh, relying on what onLoad set up. Other classes
 * reach these shared objects through the static getInstance and getRealm accessors. onDisable
 * tears down what was created and checks each one for null, because any of them may have failed to
 * start.
 */
package pe.oblavan.sunny;

import cn.nukkit.plugin.PluginBase;
import cn.nukkit.plugin.PluginManager;

import com.sun.net.httpserver.HttpServer;

import io.nats.client.Connection;
import io.nats.client.ConnectionListener;
import io.nats.client.Nats;
import io.nats.client.Options;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.sql.SQLException;
import java.time.Duration;
import java.util.concurrent.TimeoutException;

import pe.oblavan.sunny.config.DefaultConfig;
import pe.oblavan.sunny.cosmetic.CosmeticManager;
import pe.oblavan.sunny.database.MysqlDatabase;
import pe.oblavan.sunny.listener.player.CosmeticListener;
import pe.oblavan.sunny.listener.player.PlayerChatListener;
import pe.oblavan.sunny.listener.player.PlayerJoinListener;
import pe.oblavan.sunny.listener.player.PlayerQuitListener;
import pe.oblavan.sunny.realm.Realm;
import pe.oblavan.sunny.realm.RealmStatus;
import pe.oblavan.sunny.web.handlers.AddCrystalsHandler;
import pe.oblavan.sunny.web.handlers.BroadcastHandler;
import pe.oblavan.sunny.web.handlers.ReceiveHandler;
import pe.oblavan.sunny.web.handlers.RecreateHandler;
import pe.oblavan.sunny.web.handlers.SetGroupHandler;
import pe.oblavan.sunny.web.handlers.StopHandler;

public class Sunny extends PluginBase {

    /**
     * Set first in onLoad; null until Nukkit loads the plugin.
     */
    private static Sunny instance;

    private DefaultConfig defaultConfig;
    private MysqlDatabase database;

    private HttpServer httpServer;

    /**
     * Stays null until the NATS listener sees a CONNECTED event, which may come after onEnable has
     * already run.
     */
    private Connection natsConnection;

    /**
     * Static so callers can reach it through getRealm without the plugin instance; it is created
     * at the end of onLoad.
     */
    private static Realm realm;

    @Override
    public void onLoad() {
        // This must come first, because the DefaultConfig constructor reads the data folder
        // through Sunny.getInstance().
        instance = this;
        defaultConfig = new DefaultConfig();
        // This needs defaultConfig to exist, since the MySQL settings are read from it.
        this.initMysqlConnection();
        this.initNatsConnection();
        realm = new Realm();

        // The new manager is not kept here; onEnable reaches it again through
        // CosmeticManager.getInstance().
        new CosmeticManager();
    }

    @Override
    public void onEnable() {
        getLogger().info("Загружаю плагин...");
        if (this.getDefaultConfig().isWebServerEnabled()) {
            this.initWebServer();
        }

        // The heartbeat and listeners start only after initWebServer returns, so a web server
        // failure stops them from being set up.
        this.startHeartbeat();
        this.registerListeners();
        getLogger().info("Загрузка завершена!");

        CosmeticManager cosmeticManager = CosmeticManager.getInstance();
        cosmeticManager.updateCostumes();
        cosmeticManager.updateCapes();
        cosmeticManager.updatePets();
        cosmeticManager.updateHats();
        cosmeticManager.updateWings();
    }

    private void initNatsConnection() {
        // The NATS_URL environment variable takes priority over the local default server.
        String natsURL = System.getenv("NATS_URL");
        if (natsURL == null) {
            natsURL = "nats://127.0.0.1:4222";
        }
        // Only the CONNECTED event stores the connection; every other event, such as a disconnect,
        // is only logged as an alert.
        final ConnectionListener handler = (conn, event) -> {
            if (event == ConnectionListener.Events.CONNECTED) {
                this.natsConnection = conn;
                getLogger().info("NATS successfully connected!");
            } else {
                getLogger().alert("NATS: " + event.getEvent());
            }
        };
        final Options options = Options.builder()
                .server(natsURL)
                .connectionListener(handler)
                .build();
        try {
            // This returns at once. With the second argument true, the client keeps retrying the
            // first connect in the background, so loading is not blocked while NATS is down.
            Nats.connectAsynchronously(options, true);
        } catch (InterruptedException exception) {
            getLogger().alert("Couldn't connect to NATS", exception);
        }
    }

    private void initWebServer() {
        try {
            // Binds all interfaces on the configured port, with a backlog of 50 pending
            // connections.
            this.httpServer =
                    HttpServer
                            .create(
                                    new InetSocketAddress(getDefaultConfig().getWebServerPort()),
                                    50
                            );
            this.httpServer.createContext("/addcrx", new AddCrystalsHandler());
            this.httpServer.createContext("/setgroup", new SetGroupHandler());
            this.httpServer.createContext("/broadcast", new BroadcastHandler());
            this.httpServer.createContext("/stop", new StopHandler());
            this.httpServer.createContext("/recreate", new RecreateHandler());
            // The root context catches any path that is not claimed by one of the longer prefixes
            // above.
            this.httpServer.createContext("/", new ReceiveHandler());
            // With a null executor, the server uses its default executor, so handlers run on the
            // server's own thread rather than on the Nukkit main thread.
            this.httpServer.setExecutor(null);
            this.httpServer.start();

            getLogger().info("WebServer is started!");
        } catch (IOException e) {
            getLogger().critical(e.getMessage());
            // Rethrowing lets the failure escape onEnable, and httpServer is left unassigned.
            throw new RuntimeException(e);
        }
    }

    private void shutWebServer() {
        // A delay of 0 stops the server without waiting for exchanges that are still in progress.
        this.httpServer.stop(0);
    }

    private void registerListeners() {
        PluginManager pluginManager = this.getServer().getPluginManager();

        pluginManager.registerEvents(new PlayerJoinListener(), this);
        pluginManager.registerEvents(new PlayerQuitListener(), this);
        pluginManager.registerEvents(new CosmeticListener(), this);

        if (getDefaultConfig().isChatEnabled()) {
            pluginManager.registerEvents(new PlayerChatListener(), this);
        }
    }

    private void initMysqlConnection() {
        try {
            // Loads the MySQL JDBC driver class. A missing driver is only logged, and the
            // connection attempt below still runs.
            Class.forName("com.mysql.cj.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            getLogger().alert("Я не смог найти подходящий драйвер для базы данных mysql", e);
        }

        try {
            database =
                    new MysqlDatabase(
                            getDefaultConfig().getMysqlConnection().host(),
                            getDefaultConfig().getMysqlConnection().schema(),
                            getDefaultConfig().getMysqlConnection().username(),
                            getDefaultConfig().getMysqlConnection().password()
                    );
        } catch (SQLException e) {
            // On failure, database stays null, so getDatabase returns null to callers.
            getLogger().alert("Я не смог подключится к базе данных" , e);
        }
    }

    private void startHeartbeat() {
        getLogger().info("Включаю тикание сервера...");
        getRealm().getRealmData().setStatus(RealmStatus.RUNNING.toString());
        // Realm.update runs every 20 ticks, which is about once a second at Nukkit's normal rate
        // of 20 ticks per second.
        getServer().getScheduler().scheduleRepeatingTask(() -> getRealm().update(), 20);
    }

    @Override
    public void onDisable() {
        // httpServer is only stopped when it was started; it stays null when its port can't be
        // bound.
        if (this.httpServer != null) {
            this.shutWebServer();
        }
        if (this.natsConnection != null) {
            try {
                // Draining sends what is still queued, such as the stats of the players who just
                // left, and then closes the connection.
                this.natsConnection.drain(Duration.ofSeconds(5));
            } catch (TimeoutException | InterruptedException exception) {
                getLogger().alert("Couldn't close NATS", exception);
            }
        }
        if (this.database != null) {
            this.database.disconnect();
        }
    }

    public static Sunny getInstance() {
        return instance;
    }

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    public MysqlDatabase getDatabase() {
        return database;
    }

    public Connection getNatsConnection() {
        // This may return null while NATS has not connected yet.
        return natsConnection;
    }

    public static Realm getRealm() {
        return realm;
    }

}
