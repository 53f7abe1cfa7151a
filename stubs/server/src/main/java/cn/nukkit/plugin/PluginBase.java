// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.plugin;

import cn.nukkit.Server;

import java.io.File;

public abstract class PluginBase implements Plugin {

    private Server server;
    private PluginLogger logger;
    private File dataFolder;

    /**
     * Called by the server's loader before onLoad; the data folder is plugins/<name>/.
     */
    public final void init(Server server, String name) {
        this.server = server;
        this.logger = new PluginLogger(name);
        this.dataFolder = new File("plugins", name);
        this.dataFolder.mkdirs();
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public PluginLogger getLogger() {
        return this.logger;
    }

    @Override
    public Server getServer() {
        return this.server;
    }

    @Override
    public File getDataFolder() {
        return this.dataFolder;
    }
}
