/* Part of the stub API server stand-in (see StubServer.java). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Product detail (a list product plus the text, images, props of its details, empty when it has
 * none), error types, complaints (login, content and a known type needed), download logs per
 * product, and fast publish: the user's bound accounts per shop type and a publish to each selected
 * account, refused when unbound, expired or already published.
 */
class ProductDetailRoutes {

    static void register(StubServer server) {
        JsonObject seed = StubServer.seed("product_details").getAsJsonObject();
        JsonArray products = StubServer.seed("products").getAsJsonArray();
        JsonArray details = seed.getAsJsonArray("details");
        JsonArray errorTypes = seed.getAsJsonArray("error_types");
        JsonObject shops = StubServer.seed("publish_shops").getAsJsonObject();
        Set<String> published = ConcurrentHashMap.newKeySet();

        server.route("product/detail", request -> {
            JsonObject product = detail(products, details, request.get("id"));
            if (product == null) {
                return StubServer.error(404, "商品不存在", null);
            }
            product.remove("download_log");
            return StubServer.ok(product);
        });
        server.route("product/download_log", request -> {
            JsonObject product = detail(products, details, request.get("id"));
            return product == null ? StubServer.error(404, "商品不存在", null) : StubServer.ok(product.get("download_log"));
        });
        server.route("product/error_types", request -> {
            List<JsonElement> all = new ArrayList<>();
            errorTypes.forEach(all::add);
            return StubServer.ok(StubServer.page(all, 1, all.size()));
        });
        server.route("product/complaint", request -> {
            if (request.user == null) {
                return StubServer.error(401, "请先登录", null);
            }
            if (request.get("content").trim().isEmpty()) {
                return StubServer.error(1, "请输入问题描述", null);
            }
            if (!errorTypes.contains(new JsonPrimitive(request.get("type")))) {
                return StubServer.error(1, "请选择错误类型", null);
            }
            if (find(products, request.get("id")) == null) {
                return StubServer.error(404, "商品不存在", null);
            }
            return StubServer.ok("提交成功");
        });
        server.route("publish/shops", request -> {
            if (request.user == null) {
                return StubServer.error(401, "请先登录", null);
            }
            JsonObject mine = accounts(shops, request.user);
            JsonArray list = new JsonArray();
            for (JsonElement type : shops.getAsJsonArray("types")) {
                JsonObject shop = type.getAsJsonObject().deepCopy();
                String key = shop.get("type").getAsString();
                shop.add("shop_list", mine.has(key) ? mine.get(key) : new JsonArray());
                list.add(shop);
            }
            return StubServer.ok(list);
        });
        server.route("publish/submit", request -> {
            if (request.user == null) {
                return StubServer.error(401, "请先登录", null);
            }
            if (find(products, request.get("id")) == null) {
                return StubServer.error(404, "商品不存在", null);
            }
            JsonObject mine = accounts(shops, request.user);
            JsonArray results = new JsonArray();
            for (JsonElement group : JsonParser.parseString(request.get("shops").isEmpty() ? "[]" : request.get("shops")).getAsJsonArray()) {
                String type = group.getAsJsonObject().get("type").getAsString();
                JsonObject shop = find(shops.getAsJsonArray("types"), "type", type);
                String title = shop == null ? type : shop.get("title").getAsString();
                for (JsonElement sid : group.getAsJsonObject().getAsJsonArray("sids")) {
                    JsonObject account = mine.has(type) ? find(mine.getAsJsonArray(type), "sid", sid.getAsString()) : null;
                    String key = request.user.get("mobile").getAsString() + "|" + sid.getAsString() + "|" + request.get("id");
                    String msg = account == null ? "店铺未绑定" : account.get("auth_expired").getAsBoolean() ? "授权已过期，请重新授权"
                            : !published.add(key) ? "该商品已发布到此店铺" : "发布成功";
                    JsonObject result = new JsonObject();
                    result.addProperty("title", title + " " + sid.getAsString());
                    result.addProperty("success", "发布成功".equals(msg));
                    result.addProperty("msg", msg);
                    results.add(result);
                }
            }
            return results.size() == 0 ? StubServer.error(1, "请选择要发布的店铺", null) : StubServer.ok(results);
        });
    }

    private static JsonObject detail(JsonArray products, JsonArray details, String id) {
        JsonObject product = find(products, id);
        if (product == null) {
            return null;
        }
        product = product.deepCopy();
        JsonObject detail = find(details, id);
        product.addProperty("detail_txt", detail == null ? "" : detail.get("detail_txt").getAsString());
        for (String key : new String[]{"detail_images", "props", "download_log"}) {
            product.add(key, detail == null ? new JsonArray() : detail.get(key));
        }
        return product;
    }

    private static JsonObject accounts(JsonObject shops, JsonObject user) {
        JsonElement mine = shops.getAsJsonObject("accounts").get(user.get("mobile").getAsString());
        return mine == null ? new JsonObject() : mine.getAsJsonObject();
    }

    private static JsonObject find(JsonArray array, String id) {
        return find(array, "id", id);
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
