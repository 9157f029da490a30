/* Part of the stub API server stand-in (see StubServer.java). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Product lists (home feed type 1: on sale; type 4: by the state and category_id in params),
 * sold-out products per merchant, categories, adverts per channel (ADBANNER always added), and
 * follows per logged-in user (a guest is refused). Pages hold 20 products.
 */
class ProductRoutes {

    static final int PAGE_SIZE = 20;

    static void register(StubServer server) {
        final JsonArray products = StubServer.seed("products").getAsJsonArray();
        final JsonObject adverts = StubServer.seed("adverts").getAsJsonObject();
        final JsonArray categories = StubServer.seed("product_categories").getAsJsonArray();
        final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
        server.route("product/list", request -> {
            Map<String, String> filters = new HashMap<>();
            for (String pair : request.get("params").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    filters.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            int type = request.getInt("type", 1);
            String state = type == 1 ? "0" : type == 4 ? filters.getOrDefault("state", "0") : null;
            return page(request, follows, products, state, filters.get("category_id"), null);
        });
        server.route("product/soldout", request -> page(request, follows, products, "1", null, request.get("uid")));
        server.route("product/category", request -> StubServer.ok(StubServer.page(list(categories), 1, categories.size())));
        server.route("product/follow", request -> {
            if (request.user == null) {
                return StubServer.error(401, "请先登录", null);
            }
            if (find(products, request.get("id")) == null) {
                return StubServer.error(404, "商品不存在", null);
            }
            Set<String> ids = follows.computeIfAbsent(userKey(request), k -> ConcurrentHashMap.newKeySet());
            if (request.getInt("action", 1) == 1) {
                ids.add(request.get("id"));
            } else {
                ids.remove(request.get("id"));
            }
            return StubServer.ok("");
        });
        server.route("advert/list", request -> {
            JsonObject answer = new JsonObject();
            JsonArray channels = JsonParser.parseString(request.get("channels").isEmpty() ? "[]" : request.get("channels")).getAsJsonArray();
            for (JsonElement info : channels) {
                String channel = info.getAsJsonObject().get("channel").getAsString();
                int size = info.getAsJsonObject().get("size").getAsInt();
                if (adverts.has(channel)) {
                    answer.add(channel, channel(adverts.getAsJsonArray(channel), size));
                }
            }
            answer.add("ADBANNER", channel(adverts.getAsJsonArray("ADBANNER"), Integer.MAX_VALUE));
            return StubServer.ok(answer);
        });
    }

    private static JsonObject page(StubServer.Request request, Map<String, Set<String>> follows, JsonArray products,
                                   String state, String categoryId, String uid) {
        Set<String> followed = request.user == null ? null : follows.get(userKey(request));
        String keyword = request.get("keyword");
        List<JsonElement> matches = new ArrayList<>();
        for (JsonElement element : products) {
            JsonObject product = element.getAsJsonObject();
            if ((state == null || state.equals(product.get("state").getAsString()))
                    && (categoryId == null || categoryId.equals(product.get("category_id").getAsString()))
                    && (uid == null || uid.equals(product.get("uid").getAsString()))
                    && (keyword.isEmpty() || (product.get("brand").getAsString() + product.get("article_number").getAsString()).contains(keyword))) {
                JsonObject copy = product.deepCopy();
                copy.addProperty("follow", followed != null && followed.contains(product.get("id").getAsString()));
                matches.add(copy);
            }
        }
        return StubServer.ok(StubServer.page(matches, request.getInt("page", 1), PAGE_SIZE));
    }

    private static JsonObject channel(JsonArray all, int size) {
        JsonArray items = new JsonArray();
        for (int i = 0; i < all.size() && i < size; i++) {
            items.add(all.get(i));
        }
        JsonObject channel = new JsonObject();
        channel.add("items", items);
        return channel;
    }

    private static String userKey(StubServer.Request request) {
        return request.user.get("mobile").getAsString();
    }

    private static List<JsonElement> list(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        array.forEach(list::add);
        return list;
    }

    static JsonObject find(JsonArray products, String id) {
        for (JsonElement product : products) {
            if (product.getAsJsonObject().get("id").getAsString().equals(id)) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }
}
