/*
 * Abstract base giving every subclass an xuid field under JSON key "xuid".
 */
package pe.oblavan.sunny.session.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public abstract class GameCache {

    @Expose
    @SerializedName("xuid")
    private String xuid;

}
