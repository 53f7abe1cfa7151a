/*
 * Gson request body for a game log: game name, realm, teams, winner names, and start and end times
 * as longs.
 */
package pe.oblavan.sunny.utils.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class GameLogRequest {

    @SerializedName("game")
    @Expose
    private String game;

    @SerializedName("realm")
    @Expose
    private String realm;

    @SerializedName("teams")
    @Expose
    private TeamRequest[] teams;

    @SerializedName("winners")
    @Expose
    private String[] winners;

    /**
     * The snake_case keys start_at and end_at map onto camelCase fields.
     */
    @SerializedName("start_at")
    @Expose
    private long startAt;

    @SerializedName("end_at")
    @Expose
    private long endAt;

}
