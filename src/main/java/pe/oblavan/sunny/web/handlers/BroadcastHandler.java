/*
 * Handles a PUT that carries a message and a server id. The message is broadcast to this server's
 * players only when the id equals this server's unique id. Every PUT gets 200 Successful, whether
 * or not it was broadcast.
 */
package pe.oblavan.sunny.web.handlers;

import cn.nukkit.Server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

import pe.oblavan.sunny.utils.WebUtils;
import pe.oblavan.sunny.utils.models.BroadcastRequest;

public class BroadcastHandler implements HttpHandler {
    private final Gson gson = new Gson();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        OutputStream os = exchange.getResponseBody();
        String body = WebUtils.readBody(exchange.getRequestBody());

        if (exchange.getRequestMethod().equalsIgnoreCase("put")) {
            BroadcastRequest broadcastRequest =  gson.fromJson(body, BroadcastRequest.class);

            // A request meant for another server is still acknowledged but not broadcast.
            if (Server.getInstance().getServerUniqueId().equals(broadcastRequest.getServerId())) {
                Server.getInstance().broadcastMessage(broadcastRequest.getMessage());
            }

            String response = "Successful";

            exchange.sendResponseHeaders(200, response.length());
            os.write(response.getBytes());
        }

        exchange.close();
    }
}
