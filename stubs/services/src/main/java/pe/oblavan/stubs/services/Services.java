// Stand-in for the network's services that the plug-in calls (see README), not the real ones: the
// stats service (HTTP and NATS), the server tracker and the game log. It keeps in memory what it is
// sent and answers with what it keeps.
package pe.oblavan.stubs.services;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.nats.client.Connection;
import io.nats.client.Nats;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Services {

    private static final Gson gson = new Gson();
    /**
     * Stats records by game ("general" or a game's short id), then by xuid.
     */
    private static final Map<String, Map<String, JsonObject>> stats = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> servers = new ConcurrentHashMap<>();
    private static final List<JsonObject> log = new CopyOnWriteArrayList<>();

    /**
     * Arguments: the HTTP port on loopback (10000) and the NATS server's URL.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10000;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/servers", exchange -> {
            if (exchange.getRequestMethod().equals("PUT")) {
                JsonObject realm = read(exchange);
                servers.put(realm.get("name").getAsString(), realm);
            }
            answer(exchange, servers);
        });
        http.createContext("/log", exchange -> {
            if (exchange.getRequestMethod().equals("POST")) {
                JsonObject record = read(exchange);
                log.add(record);
                System.out.println("[Services] Game log: " + record);
            }
            answer(exchange, log);
        });
        http.createContext("/", exchange -> {
            String game = exchange.getRequestURI().getPath().substring(1);
            String query = exchange.getRequestURI().getQuery();
            String xuid = query == null ? "" : query.replaceFirst("^xuid=", "");
            if (exchange.getRequestMethod().equals("PUT")) {
                records(game).put(xuid, read(exchange));
            }
            answer(exchange, record(game, xuid));
        });
        http.start();

        Connection nats = Nats.connect(args.length > 1 ? args[1] : "nats://127.0.0.1:4222");
        nats.createDispatcher(message -> {
            // Subjects are stats.<game>.get, answered with the record, and stats.<game>.update.
            String[] subject = message.getSubject().split("\\.");
            JsonObject body = JsonParser.parseString(new String(message.getData(), StandardCharsets.UTF_8)).getAsJsonObject();
            String xuid = body.get("xuid").getAsString();
            if (subject[2].equals("get")) {
                nats.publish(message.getReplyTo(), gson.toJson(record(subject[1], xuid)).getBytes(StandardCharsets.UTF_8));
            } else if (subject[2].equals("update")) {
                records(subject[1]).put(xuid, body);
            }
        }).subscribe("stats.*.*");
        System.out.println("[Services] Stats, tracker and game log on 127.0.0.1:" + port + ", NATS connected");
    }

    private static Map<String, JsonObject> records(String game) {
        return stats.computeIfAbsent(game, key -> new ConcurrentHashMap<>());
    }

    /**
     * A player seen for the first time gets a new record: rank "player" and colornick "empty" in
     * the general one, the values that read as none.
     */
    private static JsonObject record(String game, String xuid) {
        return records(game).computeIfAbsent(xuid, key -> {
            JsonObject record = new JsonObject();
            record.addProperty("xuid", xuid);
            if (game.equals("general")) {
                record.addProperty("rank", "player");
                record.addProperty("colornick", "empty");
            }
            return record;
        });
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void answer(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
