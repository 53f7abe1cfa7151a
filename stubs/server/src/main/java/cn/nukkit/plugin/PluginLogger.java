// Stand-in for the game server's cn.nukkit API, not the real server: see README and shared/host-api.md.
package cn.nukkit.plugin;

public class PluginLogger {

    private final String name;

    public PluginLogger(String name) {
        this.name = name;
    }

    public void info(String message) {
        this.log("INFO", message, null);
    }

    public void alert(String message) {
        this.log("ALERT", message, null);
    }

    public void alert(String message, Throwable throwable) {
        this.log("ALERT", message, throwable);
    }

    public void critical(String message) {
        this.log("CRITICAL", message, null);
    }

    /**
     * This stub prints straight to standard output; Nukkit's plugin logger passes the prefixed
     * message to the server's logger.
     */
    private void log(String level, String message, Throwable throwable) {
        System.out.println("[" + this.name + "] " + level + ": " + message);
        if (throwable != null) {
            throwable.printStackTrace(System.out);
        }
    }
}
