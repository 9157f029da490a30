/* Part of the stub API server stand-in (see StubServer.java). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Supplier contact: 101 while a supplier that sells by goods number gets none (or an unknown one),
 * 111 with retry_after once its contact was asked for more than its limit within retry_after
 * seconds, else its contact.
 */
class SupplierRoutes {

    static void register(StubServer server) {
        final JsonArray merchants = StubServer.seed("merchants").getAsJsonArray();
        // By merchant: when its current window of retry_after seconds began, and the asks in it.
        final Map<String, long[]> asked = new ConcurrentHashMap<>();
        server.route("supplier/contact", request -> {
            JsonObject merchant = find(merchants, request.get("supplier"));
            if (merchant == null) {
                return StubServer.error(404, "商家不存在", null);
            }
            JsonObject contact = merchant.getAsJsonObject("contact");
            if (contact.has("goods_sns")) {
                JsonArray goods = contact.getAsJsonArray("goods_sns");
                boolean known = false;
                for (JsonElement sn : goods) {
                    known |= sn.getAsString().equals(request.get("goods_sn"));
                }
                if (!known) {
                    return StubServer.error(101, "请输入要咨询的商品货号", goods);
                }
            }
            long now = System.currentTimeMillis();
            long windowMillis = contact.has("retry_after") ? contact.get("retry_after").getAsInt() * 1000L : Long.MAX_VALUE;
            long[] window = asked.compute(merchant.get("uid").getAsString(),
                    (uid, w) -> w == null || now - w[0] > windowMillis ? new long[]{now, 1} : new long[]{w[0], w[1] + 1});
            if (contact.has("limit") && window[1] > contact.get("limit").getAsInt()) {
                JsonObject data = new JsonObject();
                data.addProperty("retry_after", contact.get("retry_after").getAsInt());
                return StubServer.error(111, "查看联系方式过于频繁，请稍后再试", data);
            }
            return StubServer.ok(contact);
        });
    }

    static JsonObject find(JsonArray merchants, String uid) {
        for (JsonElement merchant : merchants) {
            if (merchant.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return merchant.getAsJsonObject();
            }
        }
        return null;
    }
}
