// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit;

import cn.nukkit.entity.Entity;
import cn.nukkit.event.player.PlayerJoinEvent;
import cn.nukkit.network.protocol.DataPacket;
import cn.nukkit.plugin.PluginBase;
import cn.nukkit.plugin.PluginLogger;
import cn.nukkit.plugin.PluginManager;
import cn.nukkit.scheduler.ServerScheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.yaml.snakeyaml.Yaml;

public class Server {

    private static Server instance;

    private final Map<UUID, Player> onlinePlayers = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final UUID serverUniqueId = UUID.randomUUID();
    private final PluginManager pluginManager = new PluginManager();
    private final ServerScheduler scheduler = new ServerScheduler();
    private final PluginLogger logger = new PluginLogger("Server");
    private final Settings settings;
    private final int port;
    private final Thread tickThread = new Thread(this::tickLoop, "Server thread");
    private volatile boolean running = true;

    public record Settings(General general) {
        public record General(String motd) { }
    }

    public Server(String motd, int port) {
        instance = this;
        this.settings = new Settings(new Settings.General(motd));
        this.port = port;
        this.logger.info("Server unique id " + this.serverUniqueId + ", port " + port);
        this.tickThread.start();
    }

    /**
     * Starts the server in this folder: server.properties, the jars in plugins/, then console lines
     * that play the players: join <name> <xuid>, chat <name> <text>, quit <name>, stop.
     */
    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        File file = new File("server.properties");
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                properties.load(reader);
            }
        }
        Server server = new Server(properties.getProperty("motd", "Sunny"), Integer.parseInt(properties.getProperty("server-port", "19132")));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(jar);
        }
        server.enablePlugins();

        Thread console = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] words = line.trim().split(" ", 3);
                    server.getScheduler().scheduleDelayedTask(() -> server.command(words), 0);
                }
            } catch (Exception e) {
                server.getLogger().alert("Console closed", e);
            }
        }, "Console");
        console.setDaemon(true);
        console.start();
        server.tickThread.join();
        System.exit(0);
    }

    private void command(String[] words) {
        Player player = words.length > 1 ? this.getPlayer(words[1]) : null;
        switch (words[0]) {
            case "join" -> this.join(words[1], words.length > 2 ? words[2] : "");
            case "chat" -> {
                if (player != null) player.chat(words.length > 2 ? words[2] : "");
            }
            case "quit" -> {
                if (player != null) player.close("", "quit");
            }
            case "stop" -> this.shutdown();
            default -> this.logger.info("Commands: join <name> <xuid>, chat <name> <text>, quit <name>, stop");
        }
    }

    /**
     * Loads a plug-in from a jar or a folder that holds its plugin.yml, and calls its onLoad.
     */
    public PluginBase loadPlugin(File file) throws Exception {
        // Unlike the server's plugin loader, no API, version or dependency checks are made.
        // Plugins also load in whatever order listFiles returns, rather than in the order their
        // dependencies need.
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (Reader reader = new InputStreamReader(loader.findResource("plugin.yml").openStream())) {
            description = new Yaml().load(reader);
        }
        PluginBase plugin = (PluginBase) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, (String) description.get("name"));
        this.pluginManager.getPlugins().add(plugin);
        this.logger.info("Loading " + description.get("name") + " v" + description.get("version"));
        plugin.onLoad();
        return plugin;
    }

    public void enablePlugins() {
        this.pluginManager.getPlugins().forEach(PluginBase::onEnable);
    }

    public Player join(String name, String xuid) {
        Player player = new Player(name, xuid);
        this.onlinePlayers.put(player.getUniqueId(), player);
        this.logger.info(name + " joined (xuid " + xuid + ")");
        new PlayerJoinEvent(player).call();
        return player;
    }

    void removePlayer(Player player) {
        this.onlinePlayers.remove(player.getUniqueId());
    }

    public void addEntity(Entity entity) {
        if (!this.entities.contains(entity)) {
            this.entities.add(entity);
        }
    }

    private void tickLoop() {
        while (this.running) {
            try {
                this.scheduler.tick();
                for (Entity entity : this.entities) {
                    if (entity.closed) {
                        this.entities.remove(entity);
                    } else {
                        entity.entityBaseTick(1);
                    }
                }
            } catch (Throwable e) {
                this.logger.alert("Error in a tick", e);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void shutdown() {
        if (!this.running) {
            return;
        }
        this.running = false;
        this.logger.info("Stopping the server");
        // The server also kicks every online player and saves before stopping. Here plugins are
        // only disabled and the tick loop ends, so players stay in onlinePlayers and no
        // PlayerQuitEvent fires.
        this.pluginManager.getPlugins().forEach(PluginBase::onDisable);
    }

    public boolean isRunning() {
        return this.running;
    }

    public static Server getInstance() {
        return instance;
    }

    public static void broadcastPacket(Collection<Player> players, DataPacket packet) {
        players.forEach(player -> player.dataPacket(packet));
    }

    public void broadcastMessage(String message) {
        this.logger.info("Broadcast: " + message);
        this.onlinePlayers.values().forEach(player -> player.sendMessage(message));
    }

    public Player getPlayer(String name) {
        // Only an exact, case-insensitive name matches here. The server's getPlayer also accepts a
        // name prefix and picks the closest online name, as getPlayerExact does not.
        return this.onlinePlayers.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Map<UUID, Player> getOnlinePlayers() {
        return this.onlinePlayers;
    }

    public UUID getServerUniqueId() {
        return this.serverUniqueId;
    }

    public ServerScheduler getScheduler() {
        return this.scheduler;
    }

    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    public PluginLogger getLogger() {
        return this.logger;
    }

    public Settings getSettings() {
        return this.settings;
    }

    public int getPort() {
        return this.port;
    }
}
