/*
 * Stand-in for the app's own HTTP + JSON server, which cannot be had here. Plain Java on com.sun.net.httpserver, loopback only,
 * an in-memory Store. Every API call of the app is a POST to /api/<Interface>.<method> with a JSON array of the method's
 * arguments (the callback left out) and the session token in the X-Token header; the reply is a JSON object carrying the
 * BaseProtocol fields error (0 = none) and error_reason. Push events are long-polled from /comet?token=...
 * Handlers live in the *Handlers classes beside this one, one per part of the app, each registering its endpoints.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One endpoint's work: reads the request, changes the store, returns the reply's data (a bean, a map or null). */
    public interface Handler {
        Object handle(Request request);
    }

    /** Thrown by a handler to answer with an error code and reason. */
    public static class Fail extends RuntimeException {
        final int error;

        public Fail(int error, String reason) {
            super(reason);
            this.error = error;
        }
    }

    public final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    /** How long a comet poll waits for an event, in milliseconds. */
    public long cometWaitMillis = 20000;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/api/", this::api);
        http.createContext("/comet", this::comet);
        SessionHandlers.register(this);
        FileHandlers.register(this);
        HomeHandlers.register(this);
        RewardHandlers.register(this);
        SettingsHandlers.register(this);
        AccountHandlers.register(this);
        FamilyHandlers.register(this);
        ProfileHandlers.register(this);
        ChatHandlers.register(this);
        GroupHandlers.register(this);
        CallHandlers.register(this);
        LiveHandlers.register(this);
        PkHandlers.register(this);
        ProfileHandlers.registerGuardGifts(this);
        VoiceRoomHandlers.register(this);
        ShellHandlers.register(this);
        PopupHandlers.register(this);
        SettingsHandlers.registerMenus(this);
    }

    /** Starts a server on the given loopback port (0 = any free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves a path other than the API (files ...). */
    public void serve(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    public void route(String endpoint, Handler handler) {
        routes.put(endpoint, handler);
    }

    /** The handler registered for an endpoint (null if none), so a later part can extend it. */
    public Handler handler(String endpoint) {
        return routes.get(endpoint);
    }

    private void api(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject reply;
        Handler handler = routes.get(endpoint);
        try {
            if (handler == null) {
                throw new Fail(-1, "unknown endpoint " + endpoint);
            }
            Request request = new Request(this, endpoint, body.isEmpty() ? new JSONArray() : JSON.parseArray(body),
                    exchange.getRequestHeaders().getFirst("X-Token"));
            // one call at a time on the store, as the test's own reads of it are
            synchronized (store) {
                Object data = handler.handle(request);
                // a copy, so that the reply's error fields never land in a stored row
                JSONObject caller = store.userByToken(request.token);
                reply = data == null ? new JSONObject()
                        : (JSONObject) named(JSON.toJSON(data), caller == null ? 0 : caller.getIntValue("id"));
            }
            reply.putIfAbsent("error", 0);
        } catch (Fail fail) {
            reply = new JSONObject();
            reply.put("error", fail.error);
            reply.put("error_reason", fail.getMessage());
        }
        send(exchange, JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect));
    }

    private void comet(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String token = query != null && query.startsWith("token=") ? URLDecoder.decode(query.substring(6), "UTF-8") : null;
        JSONObject user = store.userByToken(token);
        List<JSONObject> events = user == null ? List.of() : store.takeEvents(user.getIntValue("id"), cometWaitMillis);
        send(exchange, JSON.toJSONString(named(JSON.toJSON(events), user == null ? 0 : user.getIntValue("id")),
                SerializerFeature.DisableCircularReferenceDetect));
    }

    /**
     * A copy of what goes out to the viewer, every user in it (an object with a nickname: the user_id's, else the id's)
     * carrying show_name, the name the viewer sees: the remark the viewer set on that user, else the nickname.
     */
    private Object named(Object value, int viewer) {
        if (value instanceof Map) {
            JSONObject copy = new JSONObject(new LinkedHashMap<>());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(e.getKey()), named(e.getValue(), viewer));
            }
            if (copy.getString("nickname") != null) {
                String id = String.valueOf(copy.containsKey("user_id") ? copy.get("user_id") : copy.get("id"));
                JSONObject row;
                synchronized (store) {
                    row = ProfileHandlers.find(store, "remarks",
                            x -> x.getIntValue("user_id") == viewer && id.equals(x.getString("remark_id")));
                }
                String remark = row == null ? null : row.getString("remark");
                copy.put("show_name", remark == null || remark.isEmpty() ? copy.getString("nickname") : remark);
            }
            return copy;
        }
        if (value instanceof List) {
            JSONArray copy = new JSONArray();
            for (Object item : (List<?>) value) {
                copy.add(named(item, viewer));
            }
            return copy;
        }
        return value;
    }

    private static void send(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server on the port given as first argument (default 8077) until the process ends. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8077);
        System.out.println("stand-in server at " + server.url());
    }
}
