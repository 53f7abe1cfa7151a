/*
 * Gson-mapped body of /setgroup: the player's nickname and the rank name to set.
 */
package pe.oblavan.sunny.utils.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class SetGroupRequest {

    @SerializedName("nickname")
    @Expose
    private String nickname;

    @SerializedName("rank")
    @Expose
    private String rank;

}
