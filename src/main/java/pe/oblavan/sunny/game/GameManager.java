/*
 * A lazily created singleton that loads every row of the GamesList table into a map keyed by name,
 * then serves lookups from memory. It also maps ids to GameId and posts finished-game logs as
 * JSON. The database must already be open before the first getInstance, because the constructor
 * queries it immediately.
 */
package pe.oblavan.sunny.game;

import cn.nukkit.Server;

import com.google.gson.Gson;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import pe.oblavan.sunny.Sunny;
import pe.oblavan.sunny.utils.RestAPI;
import pe.oblavan.sunny.utils.models.GameLogRequest;
import pe.oblavan.sunny.utils.models.TeamRequest;

public class GameManager {
    private final Map<String, Game> games;
    private final Gson gson;

    private static GameManager instance;

    private GameManager() {
        this.games = new HashMap<>();
        this.gson = new Gson();

        //Selecting games
        try (PreparedStatement selectedGames = Sunny.getInstance().getDatabase().getConnection().prepareStatement("SELECT * FROM `GamesList`")) {
            ResultSet resultSet = selectedGames.executeQuery();
            // A repeated name overwrites the earlier entry, so the last row read wins.
            while (resultSet.next())
                getGames().put(resultSet.getString("name"), new Game(
                    resultSet.getString("name"), resultSet.getString("title"),
                    resultSet.getString("subtitle"), resultSet.getString("texture"),
                    resultSet.getString("server"), resultSet.getBoolean("dev"),
                    resultSet.getBoolean("direct")));
        } catch (SQLException e) {
            // SQL errors are rethrown unchecked from the first getInstance, and instance stays
            // null, so a later call queries again.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null for a name that isn't loaded.
     */
    public Game getGame(String name) {
        return getGames().get(name);
    }

    /**
     * A linear scan over all constants: "BedWars" yields BED_WARS, while "bw" throws
     * IllegalStateException because short ids are not searched.
     */
    public GameId getById(String id) {
        return EnumSet.allOf(GameId.class).stream()
            .filter(e -> e.getId().equals(id))
            .findFirst()
            .orElseThrow(() -> new IllegalStateException(String.format("Unsupported type %s.", id)));
    }

    public void saveGameRecord(long startAt, TeamRequest[] teams, String[] winners) {
        GameLogRequest log = new GameLogRequest();
        // The game name is the server's MOTD in lower case.
        log.setGame(Server.getInstance().getSettings().general().motd().toLowerCase());
        log.setRealm(Sunny.getRealm().getRealmData().getName());
        log.setTeams(teams);
        log.setWinners(winners);
        log.setStartAt(startAt);
        // The end time is in seconds since the epoch; startAt is stored exactly as passed.
        log.setEndAt(System.currentTimeMillis() / 1000L);
        // GAME_LOG_SERVICE_URL overrides the default game log endpoint. Fire-and-forget post with
        // the response ignored.
        String endpoint = System.getenv().containsKey("GAME_LOG_SERVICE_URL") ? System.getenv("GAME_LOG_SERVICE_URL") : "http://203.0.113.10:16008";
        RestAPI.post(endpoint + "/log", getGson().toJson(log), result -> {});
    }

    public static GameManager getInstance() {
        // Built on the first call; later calls return the cached instance.
        if (instance == null) instance = new GameManager();
        return instance;
    }

    public Map<String, Game> getGames() {
        return games;
    }

    public Gson getGson() {
        return gson;
    }
}
