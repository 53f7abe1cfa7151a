/*
 * Wraps one shared java.net.http client for JSON calls whose results arrive later: get, put and
 * post each build a request for the URL and pass it to send, which delivers the body string to the
 * callback.
 */
package pe.oblavan.sunny.utils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.Consumer;

/**
 * Sends requests asynchronously; each callback gets the response body on an HttpClient thread,
 * not on the server thread.
 */
public class RestAPI {

    private static final HttpClient client = HttpClient.newHttpClient();

    /**
     * URI.create throws IllegalArgumentException on a malformed URL, on the caller's thread,
     * before anything is sent.
     */
    public static void get(String url, Consumer<String> callback) {
        send(HttpRequest.newBuilder(URI.create(url)).GET(), callback);
    }

    public static void put(String url, String body, Consumer<String> callback) {
        send(HttpRequest.newBuilder(URI.create(url)).PUT(HttpRequest.BodyPublishers.ofString(body)), callback);
    }

    public static void post(String url, String body, Consumer<String> callback) {
        send(HttpRequest.newBuilder(URI.create(url)).POST(HttpRequest.BodyPublishers.ofString(body)), callback);
    }

    /**
     * Every method, GET included, sends Content-Type application/json. The callback gets the body
     * for any status code; if the request itself fails, the future completes exceptionally and the
     * callback never runs.
     */
    private static void send(HttpRequest.Builder request, Consumer<String> callback) {
        client.sendAsync(request.header("Content-Type", "application/json").build(), HttpResponse.BodyHandlers.ofString())
                .thenAccept(response -> callback.accept(response.body()));
    }

}
