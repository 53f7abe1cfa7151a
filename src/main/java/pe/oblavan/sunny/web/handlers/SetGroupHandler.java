/*
 * On a PUT, sets the rank in the general model of a named player's session and sends the whole
 * model to the session endpoint. The session's rank is refreshed when that call's callback runs.
 * The reply is 200 Successful for every PUT.
 */
package pe.oblavan.sunny.web.handlers;

import cn.nukkit.Player;
import cn.nukkit.Server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

import pe.oblavan.sunny.session.Session;
import pe.oblavan.sunny.session.SessionManager;
import pe.oblavan.sunny.utils.RestAPI;
import pe.oblavan.sunny.utils.WebUtils;
import pe.oblavan.sunny.utils.models.SetGroupRequest;

public class SetGroupHandler implements HttpHandler {
    private final Gson gson = new Gson();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        OutputStream os = exchange.getResponseBody();
        String body = WebUtils.readBody(exchange.getRequestBody());

        if (exchange.getRequestMethod().equalsIgnoreCase("put")) {
            SetGroupRequest setGroupRequest =  gson.fromJson(body, SetGroupRequest.class);

            Player player = Server.getInstance().getPlayer(setGroupRequest.getNickname());
            // A missing player or an empty XUID skips the update, but the request still gets the
            // success reply.
            if (player != null && !player.getLoginChainData().getXUID().isEmpty()) {
                Session session = SessionManager.getInstance().getSession(player);
                session.getGeneralModel().setRank(setGroupRequest.getRank());

                // updateRank runs inside the callback, so refreshing the rank waits until the
                // remote write reports back rather than following the in-memory change at once.
                RestAPI.put(SessionManager.getEndpoint() + "/general?xuid=" + player.getLoginChainData().getXUID(), gson.toJson(session.getGeneralModel()), (b) -> {
                    session.updateRank();
                });
            }

            String response = "Successful";

            exchange.sendResponseHeaders(200, response.length());
            os.write(response.getBytes());
        }

        exchange.close();
    }
}
