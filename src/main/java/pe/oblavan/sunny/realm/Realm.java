/*
 * Reports this server instance to a tracker service and keeps the tracker's list of servers. The
 * constructor fills a RealmData record with a name, address, port, game, mode, status, opened flag
 * and timestamp. It sends the record as JSON with a PUT when SERVER_TRACKER_SERVICE_HOST is set,
 * and a response replaces servers with the parsed map. update refreshes the timestamp and player
 * count and sends again. The activity methods only change the opened flag carried by the next
 * update.
 */
package pe.oblavan.sunny.realm;

import cn.nukkit.Server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import lombok.SneakyThrows;

import pe.oblavan.sunny.Sunny;
import pe.oblavan.sunny.utils.RestAPI;
import pe.oblavan.sunny.utils.WebUtils;

public class Realm {

    private final RealmData realmData;
    public Map<String, RealmData> servers;
    private String endpoint;

    /**
     * SneakyThrows lets the checked exceptions from the host-name lookups below escape without
     * being declared.
     */
    @SneakyThrows
    public Realm() {
        this.endpoint = "";
        this.servers = new HashMap<>();
        this.realmData = new RealmData();
        String name;
        // In development mode the name is the MOTD alone. Otherwise it is the MOTD plus
        // REALM_IDENTIFIER, or plus the first four characters of a random UUID; for example, MOTD
        // "lobby" and identifier "3" give "lobby-3".
        if (Sunny.getInstance().getDefaultConfig().isDevelopmentModeEnabled()) {
            name = Server.getInstance().getSettings().general().motd();
        } else if (System.getenv().containsKey("REALM_IDENTIFIER")) {
            name = Server.getInstance().getSettings().general().motd() + "-" + System.getenv("REALM_IDENTIFIER");
        } else {
            name = Server.getInstance().getSettings().general().motd() + "-" + UUID.randomUUID().toString().substring(0, 4).toLowerCase();
            Server.getInstance().getLogger().alert("Environment variable 'REALM_IDENTIFIER' is missing. Realm name set to " + name);
        }
        this.realmData.setName(name);
        String hostName = InetAddress.getLocalHost().getHostName();
        InetAddress address = InetAddress.getByName(hostName);
        // If the local host name resolves to a loopback address, the address from
        // WebUtils.getHostIp is sent instead.
        this.realmData.setIp(
                Objects.equals(address.getHostAddress(), "127.0.0.1") || Objects.equals(address.getHostAddress(), "127.0.1.1")
                        ? WebUtils.getHostIp()
                        : address.getHostAddress()
        );
        this.realmData.setPort(Sunny.getInstance().getServer().getPort());
        this.realmData.setGame(Sunny.getInstance().getDefaultConfig().getGame());
        this.realmData.setGamemode(Sunny.getInstance().getDefaultConfig().getGameMode());
        this.realmData.setStatus(RealmStatus.STARTING.toString());
        // The opened field stores the RealmActivity ordinal, so ACTIVE is 0 and INACTIVE is 1.
        // Reordering that enum changes the values sent.
        this.realmData.setOpened(RealmActivity.ACTIVE.ordinal());
        this.realmData.setDev(Sunny.getInstance().getDefaultConfig().isDevelopmentModeEnabled());
        // Seconds since the epoch, not milliseconds.
        this.realmData.setUpdated(System.currentTimeMillis() / 1000L);
        this.realmData.setPodName(System.getenv().containsKey("HOSTNAME") ? System.getenv("HOSTNAME") : "");

        // Without this variable, endpoint stays empty, and update checks for that to skip
        // reporting.
        if (System.getenv().containsKey("SERVER_TRACKER_SERVICE_HOST")) {
            this.endpoint = System.getenv("SERVER_TRACKER_SERVICE_HOST");
            Gson gson = new Gson();
            RestAPI.put("http://" + endpoint + "/servers", gson.toJson(this.realmData), r -> {
                Type type = new TypeToken<Map<String, RealmData>>() {
                }.getType();
                // Each response replaces servers as a whole.
                servers = gson.fromJson(r, type);
            });
        } else {
            Server.getInstance().getLogger().alert("Environment variable 'SERVER_TRACKER_SERVICE_HOST' is missing. Server status messages - disabled.");
        }
    }

    /**
     * Each call resends the full record with a fresh timestamp and the current online count.
     */
    public void update() {
        this.realmData.setUpdated(System.currentTimeMillis() / 1000L);
        this.realmData.setOnline(Server.getInstance().getOnlinePlayers().size());

        if (!Objects.equals(this.endpoint, "")) {
            Gson gson = new Gson();
            RestAPI.put("http://" + endpoint + "/servers", gson.toJson(this.realmData), r -> {
                Type type = new TypeToken<Map<String, RealmData>>() {
                }.getType();
                servers = gson.fromJson(r, type);
            });
        }
    }

    /**
     * True only while the stored ordinal equals ACTIVE's.
     */
    public boolean isOpened() {
        return this.realmData.getOpened() == RealmActivity.ACTIVE.ordinal();
    }

    public void setServerActivity(RealmActivity activity) {
        this.realmData.setOpened(activity.ordinal());
    }

    /**
     * Same effect as setServerActivity with INACTIVE.
     */
    public void closeServer() {
        this.realmData.setOpened(RealmActivity.INACTIVE.ordinal());
    }

    public RealmData getRealmData() {
        return realmData;
    }

    public Map<String, RealmData> getServers() {
        return servers;
    }
}
