/*
 * On a PUT, deletes a file named LOOP in the working directory and schedules a repeating check
 * that shuts the server down once no players are online, then answers 200 Successful.
 */
package pe.oblavan.sunny.web.handlers;

import cn.nukkit.Server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import pe.oblavan.sunny.Sunny;

public class RecreateHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        OutputStream os = exchange.getResponseBody();

        if (exchange.getRequestMethod().equalsIgnoreCase("put")) {
            File file = new File("LOOP");
            if (file.exists()) {
                file.delete();
            }

            // Delay and period are in ticks. The first check runs after 60 ticks and then every
            // 20, so about three seconds, then once a second at 20 ticks per second.
            Server.getInstance().getScheduler().scheduleDelayedRepeatingTask(() -> {
                // Shutdown needs no players online and either an empty gamemode, or a set gamemode
                // with the realm opened.
                if ((Server.getInstance().getOnlinePlayers().isEmpty() && Sunny.getRealm().getRealmData().getGamemode().equals(""))
                        || (Server.getInstance().getOnlinePlayers().size() == 0 && !Sunny.getRealm().getRealmData().getGamemode().equals("") && Sunny.getRealm().isOpened())) {
                    Server.getInstance().shutdown();
                }
            }, 60, 20);

            String response = "Successful";

            exchange.sendResponseHeaders(200, response.length());
            os.write(response.getBytes());
        }

        exchange.close();
    }
}
