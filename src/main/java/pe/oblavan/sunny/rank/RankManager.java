/*
 * Lazily created singleton that loads every row of the RankList table into a map keyed by rank
 * name on first access. Lookups fall back to the rank named "player".
 */
package pe.oblavan.sunny.rank;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import pe.oblavan.sunny.Sunny;

public class RankManager {

    private Map<String, Rank> ranks;
    private static RankManager instance;

    private RankManager() {
        ranks = new HashMap<>();

        // The statement is closed by try-with-resources. A SQL failure is rethrown unchecked
        // before instance is assigned, so the next getInstance call tries the load again.
        try (PreparedStatement selectedRanks = Sunny.getInstance().getDatabase().getConnection().prepareStatement("SELECT * FROM `RankList`")) {
            ResultSet resultSet = selectedRanks.executeQuery();

            // A row whose name repeats an earlier one replaces that entry.
            while (resultSet.next()) {
                this.getRanks().put(resultSet.getString("name"), new Rank(resultSet.getString("name"), resultSet.getString("prefix"), resultSet.getString("color"), resultSet.getString("chat"), resultSet.getInt("cost")));
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Rank getRank(String name) {
        // An unknown name falls back to the "player" rank, or to null if no such row was loaded.
        return this.getRanks().getOrDefault(name, ranks.get("player"));
    }

    public static RankManager getInstance() {
        if (instance == null) {
            instance = new RankManager();
        }

        return instance;
    }

    public Map<String, Rank> getRanks() {
        return ranks;
    }
}
