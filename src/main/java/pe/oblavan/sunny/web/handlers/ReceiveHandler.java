/*
 * Turns every incoming request, of any method, into a WebServerReceiveEvent that holds the method,
 * the full request URI and the body, and hands it to that event's listeners.
 */
package pe.oblavan.sunny.web.handlers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import pe.oblavan.sunny.event.WebServerReceiveEvent;
import pe.oblavan.sunny.utils.WebUtils;

public class ReceiveHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = WebUtils.readBody(exchange.getRequestBody());

        WebServerReceiveEvent event = new WebServerReceiveEvent(exchange.getRequestMethod(), exchange.getRequestURI().toString(), body);
        event.call();

        exchange.close();
    }
}
