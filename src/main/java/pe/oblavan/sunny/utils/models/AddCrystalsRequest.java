/*
 * Gson request body carrying a nickname, a count, and a flag under JSON key "donate".
 */
package pe.oblavan.sunny.utils.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class AddCrystalsRequest {

    @SerializedName("nickname")
    @Expose
    private String nickname;

    /**
     * Lombok names this field's accessors isDonated and setDonated.
     */
    @SerializedName("donate")
    @Expose
    private boolean isDonated;

    @SerializedName("count")
    @Expose
    private int count;

}
