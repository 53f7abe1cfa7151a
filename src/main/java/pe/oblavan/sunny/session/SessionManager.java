/*
 * Singleton that holds the Session of each online player and the base URL of the stats service.
 * openSession fetches general data with a GET, builds a Session, which fires the open event,
 * stores it, and ten ticks later puts the player's cosmetics on; closeSession PUTs the general
 * model back and removes the entry. The static endpoint is set only when the instance is first
 * built, so getEndpoint returns null until getInstance has been called once.
 */
package pe.oblavan.sunny.session;

import cn.nukkit.Player;
import cn.nukkit.Server;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;

import pe.oblavan.sunny.cosmetic.CosmeticManager;
import pe.oblavan.sunny.utils.RestAPI;

@Getter
public class SessionManager {

    /**
     * Concurrent map because openSession writes into it from the REST callback, on an HttpClient
     * thread, while quit and lookups run on the server thread.
     */
    private final Map<Player, Session> sessions;

    private static SessionManager instance;

    @Getter
    private static String endpoint;

    private SessionManager() {
        // STATS_SERVICE_URL overrides the built-in default address.
        if (System.getenv().containsKey("STATS_SERVICE_URL")) {
            endpoint = System.getenv("STATS_SERVICE_URL");
        } else {
            endpoint = "http://203.0.113.10:10000";
        }

        this.sessions = new ConcurrentHashMap<>();
    }

    public void openSession(Player player) {
        // Only a stored session blocks this; while a fetch is still pending there is no entry, so
        // a second call sends another request.
        if (this.getSessions().containsKey(player)) return;

        RestAPI.get(endpoint + "/general?xuid=" + player.getLoginChainData().getXUID(), response -> {
            // A player who left before the reply gets no session, which nothing would save or remove.
            if (!player.isOnline()) return;
            Session session = new Session(player, response);

            sessions.put(player, session);

            // Runs on the server scheduler ten ticks later, after the session has been stored.
            Server.getInstance().getScheduler().scheduleDelayedTask(() -> {
                CosmeticManager.getInstance().wearAll(player);
            }, 10);
        });
    }

    public void closeSession(Player player) {

        Gson gson = new Gson();

        // Only an existing session is saved; the entry is removed either way.
        if (this.sessions.get(player) != null) {
            String data = gson.toJson(this.sessions.get(player).getGeneralModel());
            RestAPI.put(endpoint + "/general?xuid=" + player.getLoginChainData().getXUID(), data, response -> {});
        }

        this.getSessions().remove(player);
    }

    public Session getSession (Player player) {
        return this.getSessions().get(player);
    }

    public static SessionManager getInstance() {
        // Created on first call; its constructor also sets the static endpoint.
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

}
