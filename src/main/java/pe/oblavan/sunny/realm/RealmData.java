package pe.oblavan.sunny.realm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

/**
 * One realm as the server tracker keeps it: Realm reports this server's, and the tracker answers
 * with every realm's.
 */
@Data
public class RealmData {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("ip")
    private String ip;

    @Expose
    @SerializedName("port")
    private int port;

    @Expose
    @SerializedName("game")
    private String game;

    @Expose
    @SerializedName("gamemode")
    private String gamemode;

    /**
     * Transfers pick only realms whose status is "Running".
     */
    @Expose
    @SerializedName("status")
    private String status;

    /**
     * Transfers skip a realm with opened 1; the transfer test treats 0 as open.
     */
    @Expose
    @SerializedName("opened")
    private int opened;

    @Expose
    @SerializedName("dev")
    private boolean dev;

    @Expose
    @SerializedName("updated")
    private long updated;

    @Expose
    @SerializedName("podName")
    private String podName;

    /**
     * Transfers pick the realm with the lowest count here among those that qualify.
     */
    @Expose
    @SerializedName("online")
    private int online;

}
