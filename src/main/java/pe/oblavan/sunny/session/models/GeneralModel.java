/*
 * Carries one player's general record for Gson, with Lombok's @Data generating accessors, equals,
 * hashCode and toString; every JSON key equals its Java field name.
 */
package pe.oblavan.sunny.session.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class GeneralModel {

    @Expose
    @SerializedName("xuid")
    private String xuid;

    @Expose
    @SerializedName("rank")
    private String rank;

    @Expose
    @SerializedName("colornick")
    private String colornick;

    @Expose
    @SerializedName("crystals")
    private int crystals;

    @Expose
    @SerializedName("level")
    private int level;

    @Expose
    @SerializedName("xp")
    private int xp;

    @Expose
    @SerializedName("total_crystals")
    private int total_crystals;

    @Expose
    @SerializedName("fakename")
    private String fakename;

    /**
     * Quests, cosmetics and data are plain strings rather than typed objects such as Cosmetics, so
     * Gson cannot read a nested JSON object into them.
     */
    @Expose
    @SerializedName("quests")
    private String quests;

    @Expose
    @SerializedName("cosmetics")
    private String cosmetics;

    @Expose
    @SerializedName("data")
    private String data;

}
