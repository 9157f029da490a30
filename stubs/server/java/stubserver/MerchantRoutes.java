/* Part of the stub API server stand-in (see StubServer.java). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Merchants from the seed: pages of 10, one merchant's profile, its notices, and follows kept per
 * logged-in user's uid (each merchant shows that user's follow flag).
 */
class MerchantRoutes {

    static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        final JsonArray merchants = StubServer.seed("merchants").getAsJsonArray();
        final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
        server.route("merchant/list", request -> {
            List<JsonElement> all = new ArrayList<>();
            for (JsonElement merchant : merchants) {
                all.add(view(merchant.getAsJsonObject(), follows, request.user));
            }
            return StubServer.ok(StubServer.page(all, request.getInt("page", 1), PAGE_SIZE));
        });
        server.route("merchant/detail", request -> {
            JsonObject merchant = SupplierRoutes.find(merchants, request.get("id"));
            return merchant == null ? StubServer.error(404, "商家不存在", null) : StubServer.ok(view(merchant, follows, request.user));
        });
        server.route("merchant/follow", request -> {
            if (request.user == null) {
                return StubServer.error(401, "请先登录", null);
            }
            if (SupplierRoutes.find(merchants, request.get("uid")) == null) {
                return StubServer.error(404, "商家不存在", null);
            }
            Set<String> followed = follows.computeIfAbsent(request.user.get("uid").getAsString(), k -> ConcurrentHashMap.newKeySet());
            if (request.getInt("is_follow", 0) == 1) {
                followed.add(request.get("uid"));
            } else {
                followed.remove(request.get("uid"));
            }
            return StubServer.ok("");
        });
        server.route("notice/list", request -> {
            JsonObject merchant = SupplierRoutes.find(merchants, request.get("id"));
            if (merchant == null) {
                return StubServer.error(404, "商家不存在", null);
            }
            JsonObject group = new JsonObject();
            group.add("list", merchant.getAsJsonArray("notices"));
            group.addProperty("pageTotal", merchant.getAsJsonArray("notices").size());
            return StubServer.ok(group);
        });
    }

    /** The merchant as the app sees it: no contact or notices, and this user's follow flag. */
    private static JsonObject view(JsonObject merchant, Map<String, Set<String>> follows, JsonObject user) {
        JsonObject copy = merchant.deepCopy();
        copy.remove("contact");
        copy.remove("notices");
        Set<String> followed = user == null ? null : follows.get(user.get("uid").getAsString());
        copy.addProperty("follow", followed != null && followed.contains(merchant.get("uid").getAsString()));
        return copy;
    }
}
