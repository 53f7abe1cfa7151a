/*
 * Loads config.yml from the plugin data folder into a Nukkit YAML Config, writes any default keys
 * that are missing, and offers typed getters over the loaded values. It must be built after
 * Sunny.getInstance() is set, because the constructor reads the data folder from it. The getters
 * read the values held in memory by the Config object.
 */
package pe.oblavan.sunny.config;

import cn.nukkit.utils.Config;

import java.io.File;
import java.util.HashMap;

import pe.oblavan.sunny.Sunny;
import pe.oblavan.sunny.database.MysqlDatabase;
import pe.oblavan.sunny.game.GameId;

public class DefaultConfig {

    private final File file;
    private final Config config;

    public DefaultConfig() {
        this.file = new File(Sunny.getInstance().getDataFolder(), "config.yml");
        this.config = new Config(this.file, Config.YAML);

        this.createDefaultConfig();
    }

    public void createDefaultConfig() {
        this.addDefault("menuItems", false);
        this.addDefault("game", GameId.UNKNOWN.getId());
        this.addDefault("gamemode", "");
        this.addDefault("chat", true);
        this.addDefault("web_server_port", 8080);
        this.addDefault("web_server", false);
        this.addDefault("dev", true);
        // The connection settings are written as a nested map, which getMysqlConnection reads back
        // through dotted paths such as mysql_connection.host.
        this.addDefault("mysql_connection", new HashMap<String, String>() {{
            put("host", "203.0.113.10");
            put("schema", "game_db");
            put("username", "db_user");
            put("password", "CHANGE_ME");
        }});

        this.addDefault("pets-enabled", true);
    }

    private void addDefault(String path, Object object) {
        // Only absent keys are set, so values a user has already edited are kept; the file is
        // saved after each key that is added.
        if(!this.config.exists(path)) {
            this.config.set(path, object);
            this.config.save(this.file);
        }
    }

    public boolean isMenuItemsEnabled() {
        return this.config.getBoolean("menuItems");
    }

    public String getGame() {
        return this.config.getString("game");
    }

    public String getGameMode() {
        return this.config.getString("gamemode");
    }

    public int getWebServerPort() {
        return this.config.getInt("web_server_port");
    }

    public boolean isChatEnabled() {
        return this.config.getBoolean("chat");
    }

    public boolean isDevelopmentModeEnabled() {
        return this.config.getBoolean("dev");
    }

    public boolean isWebServerEnabled() {
        return this.config.getBoolean("web_server");
    }

    public MysqlDatabase.MysqlConnection getMysqlConnection() {
        // Builds a new record on each call from the four nested mysql_connection values.
        return new MysqlDatabase.MysqlConnection(
                config.getString("mysql_connection.host"),
                config.getString("mysql_connection.schema"),
                config.getString("mysql_connection.username"),
                config.getString("mysql_connection.password")
        );
    }

}
