/*
 * Loads one game's per-player statistics when a player's session opens, keeps them in a map keyed
 * by player, and writes them back when the player quits. On each PlayerOpenSessionEvent it either
 * sends a NATS request on "stats.<shortId>.get" or makes an HTTP GET to the stats endpoint, turns
 * the JSON reply into the given cache type, stores it and passes it to the callback. On quit,
 * saveData serializes only @Expose fields and publishes them on "stats.<shortId>.update" or PUTs
 * them to the endpoint, and the entry is then removed. NATS is used only when it was chosen and
 * the shared connection exists and is connected; otherwise HTTP is used.
 */
package pe.oblavan.sunny.session;

import cn.nukkit.Player;
import cn.nukkit.Server;
import cn.nukkit.event.EventHandler;
import cn.nukkit.event.Listener;
import cn.nukkit.event.player.PlayerQuitEvent;
import cn.nukkit.plugin.PluginBase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import io.nats.client.Connection;
import io.nats.client.Message;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import pe.oblavan.sunny.Sunny;
import pe.oblavan.sunny.event.PlayerOpenSessionEvent;
import pe.oblavan.sunny.game.GameId;
import pe.oblavan.sunny.session.models.GameCache;
import pe.oblavan.sunny.utils.RestAPI;

public class GameSessionModule<T extends GameCache> implements Listener {

    /**
     * Called after each successful load, once the cache is already in the map, so getGameSession
     * works inside it.
     */
    private final onLoadGameSession<T> callback;
    private final GameId gameId;
    /**
     * Concurrent map because entries are written from reply callbacks, which may run off the
     * server thread, while quit and lookups run on the server thread.
     */
    private final Map<Player, T> gameSessions = new ConcurrentHashMap<>();
    /**
     * Class token Gson needs to build a T, since the generic type is erased at runtime.
     */
    private final Class<T> type;
    private final CommunicationMethod communicationMethod;

    public GameSessionModule (Class<T> type, GameId gameId, onLoadGameSession<T> callback, PluginBase pluginBase, CommunicationMethod method) {
        // Registration happens in the constructor, so events reach the module as soon as it is
        // created, under the given plugin.
        Server.getInstance().getPluginManager().registerEvents(this, pluginBase);
        this.type = type;
        this.gameId = gameId;
        this.callback = callback;
        this.communicationMethod = method;
    }

    public GameSessionModule (Class<T> type, GameId gameId, onLoadGameSession<T> callback, PluginBase pluginBase) {
        // Defaults to HTTP.
        this(type, gameId, callback, pluginBase, CommunicationMethod.HTTP);
    }

    @EventHandler
    public void onOpenSession (PlayerOpenSessionEvent event) {
        Player player = event.getPlayer();

        // The XUID is the key the stats service uses, both in the request body and in the REST
        // query.
        String xuid =  player.getLoginChainData().getXUID();

        Gson gson = new Gson();

        Server.getInstance().getLogger().info("Loading game stats xuid: " + xuid);
        try {
            // A module without a short id can build no subject or URL; the exception ends up
            // wrapped in a RuntimeException by the last catch.
            if (this.gameId.getShortId().isEmpty()) {
                throw new Exception("GameId doesn't have shortId");
            } else  if (communicationMethod == CommunicationMethod.NATS && Sunny.getInstance().getNatsConnection() != null && Sunny.getInstance().getNatsConnection().getStatus() == Connection.Status.CONNECTED) {
                Server.getInstance().getLogger().info("Using NATS protocol");
                // Request body is a JSON object holding only the XUID.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("xuid", xuid);
                // The reply future completes exceptionally after 10 seconds without a reply; the
                // player is then told, as when the request can't be sent.
                CompletableFuture<Message> future = Sunny.getInstance().getNatsConnection().requestWithTimeout("stats." + this.gameId.getShortId() + ".get", gson.toJson(jsonObject).getBytes(StandardCharsets.UTF_8), Duration.ofSeconds(10));
                future.thenAccept(message -> {
                    // A player who left before the reply has nothing to load.
                    if (!player.isOnline()) return;
                    // Plain Gson here, so every field in the reply is read, while saving writes
                    // only @Expose fields.
                    T gameCache = gson.fromJson(new String(message.getData(), StandardCharsets.UTF_8), type);
                    this.gameSessions.put(player, gameCache);
                    callback.call(player, gameCache);
                }).exceptionally(exception -> {
                    player.sendMessage("Не удалось загрузить вашу игровую статистику");
                    return null;
                });
            } else {
                Server.getInstance().getLogger().info("Using REST-API");
                // URL is endpoint + "/" + shortId + "?xuid=" + xuid; this branch sends the player
                // no failure message.
                RestAPI.get(SessionManager.getEndpoint() + "/" + this.gameId.getShortId() + "?xuid=" + xuid, response -> {
                    if (!player.isOnline()) return;
                    T gameCache = gson.fromJson(response, type);
                    this.gameSessions.put(player, gameCache);
                    this.callback.call(player, gameCache);
                });
            }
        } catch (IllegalStateException exception) {
            player.sendMessage("Не удалось загрузить вашу игровую статистику");
        } catch (Exception e) {
            // Any other exception, including the missing short id, is rethrown unchecked from the
            // event handler.
            throw new RuntimeException(e);
        }
    }

    /**
     * Null until the load has finished, and again after the player quits.
     */
    public T getGameSession (Player player) {
        return this.gameSessions.get(player);
    }

    @EventHandler
    public void onQuit (PlayerQuitEvent event) {
        final Player player = event.getPlayer();
        // Must run before the removal, because saveData(Player) reads the cache from the map; in
        // the other order nothing would be saved.
        saveData(player);
        this.gameSessions.remove(player);
    }

    public void saveData (Player player) {
        T gameCache = this.gameSessions.get(player);
        // Players whose stats never loaded have nothing to save.
        if (gameCache == null) {
            return;
        }
        saveData(gameCache);
    }

    public void saveData(T gameCache) {
        // Only fields with @Expose are sent; other fields stay local.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String data = gson.toJson(gameCache);
        // The transport is checked again at save time, so a NATS module falls back to an HTTP PUT
        // if the connection is gone.
        if (this.communicationMethod ==  CommunicationMethod.NATS && Sunny.getInstance().getNatsConnection() != null && Sunny.getInstance().getNatsConnection().getStatus() == Connection.Status.CONNECTED) {
            Sunny.getInstance().getNatsConnection().publish("stats." + this.gameId.getShortId() + ".update", data.getBytes(StandardCharsets.UTF_8));
        } else {
            // The XUID comes from the cache rather than a Player, so this overload also works for
            // caches whose player is no longer known; the response is ignored.
            RestAPI.put(SessionManager.getEndpoint() + "/" + this.gameId.getShortId() + "?xuid=" + gameCache.getXuid(), data, response -> { });
        }
    }

    public enum CommunicationMethod {
        HTTP,
        NATS
    }

    public interface onLoadGameSession<T extends GameCache> {

        void call(Player player, T gameCache);

    }

}
