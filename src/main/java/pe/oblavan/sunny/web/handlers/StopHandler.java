/*
 * On a PUT, disconnects every online player and answers 200 Successful. This handler does not stop
 * the server process.
 */
package pe.oblavan.sunny.web.handlers;

import cn.nukkit.Server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

public class StopHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        OutputStream os = exchange.getResponseBody();

        if (exchange.getRequestMethod().equalsIgnoreCase("put")) {
            // Each player is closed with an empty message and the reason text restart.
            Server.getInstance().getOnlinePlayers().values().forEach(player -> player.close("", "restart"));

            String response = "Successful";

            exchange.sendResponseHeaders(200, response.length());
            os.write(response.getBytes());
        }

        exchange.close();
    }
}
