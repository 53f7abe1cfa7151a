/*
 * One team passed to GameManager.saveGameRecord: its name and member names, serialised by Gson
 * under these keys.
 */
package pe.oblavan.sunny.utils.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class TeamRequest {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("players")
    @Expose
    private String[] players;

}
