/*
 * Gson-mapped body of a broadcast: HttpApiTest puts serverId and message as JSON to /broadcast.
 */
package pe.oblavan.sunny.utils.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

import java.util.UUID;

@Data
public class BroadcastRequest {

    @SerializedName("serverId")
    @Expose
    private UUID serverId;

    @SerializedName("message")
    @Expose
    private String message;

}
