/* Part of the stub API server stand-in (see StubServer.java). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Image search: upload tokens (one per request, used up by an upload), multipart uploads kept in
 * memory and served at upload/file?key=..., and products like an uploaded image: a hash of its
 * bytes scores each product on sale, those scoring 30 or more match, ordered by score (default), price
 * or popularity (priceDESC, popularityDESC), 20 a page.
 */
class SearchRoutes {

    static void register(StubServer server) {
        final JsonArray products = StubServer.seed("products").getAsJsonArray();
        final Set<String> tokens = ConcurrentHashMap.newKeySet();
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        server.route("upload/token", request -> {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return StubServer.ok(token);
        });
        server.route("upload", request -> {
            String type = request.headers.getOrDefault("Content-type", List.of("")).get(0);
            String body = new String(request.body, StandardCharsets.ISO_8859_1);
            String token = null;
            byte[] file = null;
            int boundary = type.indexOf("boundary=");
            for (String part : boundary < 0 ? new String[0] : body.split(Pattern.quote("--" + type.substring(boundary + 9)))) {
                int start = part.indexOf("\r\n\r\n");
                if (start < 0 || !part.endsWith("\r\n")) {
                    continue;
                }
                String value = part.substring(start + 4, part.length() - 2);
                if (part.substring(0, start).contains("name=\"token\"")) {
                    token = value;
                } else if (part.substring(0, start).contains("name=\"file\"")) {
                    file = value.getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            JsonObject answer = new JsonObject();
            if (token == null || !tokens.remove(token) || file == null || file.length == 0) {
                answer.addProperty("error", 1);
                return answer;
            }
            String key = UUID.randomUUID().toString();
            files.put(key, file);
            answer.addProperty("error", 0);
            answer.addProperty("url", server.baseUrl() + "upload/file?key=" + key);
            return answer;
        });
        server.route("upload/file", request -> {
            request.reply = files.get(request.get("key"));
            return request.reply == null ? StubServer.error(404, "文件不存在", null) : null;
        });
        server.route("search/image", request -> {
            String url = request.get("url");
            byte[] file = files.get(url.substring(url.indexOf("key=") + 4));
            if (!url.startsWith(server.baseUrl()) || file == null) {
                return StubServer.error(404, "图片不存在", null);
            }
            int hash = Arrays.hashCode(file);
            List<JsonElement> matches = new ArrayList<>();
            for (JsonElement product : products) {
                if (product.getAsJsonObject().get("state").getAsInt() == 0 && score(hash, product) >= 30) {
                    matches.add(product);
                }
            }
            String sort = request.get("sort");
            Comparator<JsonElement> order = sort.equals("priceDESC") ? Comparator.comparingDouble(p -> -p.getAsJsonObject().get("price").getAsDouble())
                    : sort.equals("popularityDESC") ? Comparator.comparingInt(p -> -p.getAsJsonObject().get("popularity").getAsInt())
                    : Comparator.comparingInt(p -> -score(hash, p));
            matches.sort(order);
            return StubServer.ok(StubServer.page(matches, request.getInt("page", 1), ProductRoutes.PAGE_SIZE));
        });
    }

    private static int score(int hash, JsonElement product) {
        return Math.floorMod((hash + product.getAsJsonObject().get("id").getAsString()).hashCode() * 31 + hash, 100);
    }
}
