/*
 * Stand-in for the app's API server (not the real one): a small in-process HTTP server on this
 * machine, used by the tests and the start command. Its data comes from the seed files in
 * stubs/server/resources/seed; changes (logins, follows, codes, uploads, submissions) live in
 * memory. Answers use the envelope the app reads: {"code":0,"msg":"","data":...}.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    /** One endpoint: answers a request with an envelope built by ok() or error(). */
    public interface Route {
        JsonObject handle(Request request) throws IOException;
    }

    /** A request's form and query parameters, its body and the user its token names. */
    public static class Request {
        public final Map<String, String> params;
        public final byte[] body;
        public final Map<String, List<String>> headers;
        public final JsonObject user;
        /** Raw bytes to answer with instead of the route's envelope. */
        public byte[] reply;

        Request(Map<String, String> params, byte[] body, Map<String, List<String>> headers, JsonObject user) {
            this.params = params;
            this.body = body;
            this.headers = headers;
            this.user = user;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** Logged-in users by token. */
    public final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** Lines the routes print (SMS codes, captchas), in order. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        SupplierRoutes.register(this);
        AppRoutes.register(this);
        UserRoutes.register(this);
        ProductRoutes.register(this);
        ProductDetailRoutes.register(this);
        PhotographyRoutes.register(this);
        InformationRoutes.register(this);
        MerchantRoutes.register(this);
        SearchRoutes.register(this);
    }

    public static JsonElement seed(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/seed/" + name + ".json");
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public static JsonObject ok(Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("msg", "");
        envelope.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return envelope;
    }

    public static JsonObject error(int code, String msg, Object data) {
        JsonObject envelope = ok(data);
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        return envelope;
    }

    /** One page of a list, as the app's Group reads it. */
    public static JsonObject page(List<JsonElement> all, int page, int pageSize) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < all.size() && i < page * pageSize; i++) {
            list.add(all.get(i));
        }
        JsonObject group = new JsonObject();
        group.add("list", list);
        group.addProperty("totalSize", all.size());
        return group;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        JsonObject user = token == null ? null : sessions.get(token);
        String path = exchange.getRequestURI().getPath().substring(1);
        log.add("[request] " + path);
        Route route = routes.get(path);
        JsonObject answer;
        int status = 200;
        Request request = new Request(params, body, exchange.getRequestHeaders(), user);
        if (route == null) {
            status = 404;
            answer = error(404, "no such endpoint: " + path, null);
        } else {
            answer = route.handle(request);
        }
        byte[] bytes = request.reply != null ? request.reply : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", request.reply != null ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("stub server at " + server.baseUrl());
    }
}
