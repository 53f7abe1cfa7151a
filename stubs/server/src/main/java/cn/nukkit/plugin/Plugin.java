// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.plugin;

import cn.nukkit.Server;

import java.io.File;

public interface Plugin {

    void onLoad();

    void onEnable();

    void onDisable();

    PluginLogger getLogger();

    Server getServer();

    File getDataFolder();
}
