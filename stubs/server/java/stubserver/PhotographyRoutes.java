/* Part of the stub API server stand-in (see StubServer.java). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Photography: categories (districts), providers of the district named in the "params" query
 * string in pages of 10, adverts by position, and all the dynamics of one provider with their count.
 */
class PhotographyRoutes {

    static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        final JsonObject seed = StubServer.seed("photography").getAsJsonObject();
        server.route("photography/categories", request -> {
            JsonArray categories = seed.getAsJsonArray("categories");
            JsonObject group = new JsonObject();
            group.add("list", categories);
            group.addProperty("totalSize", categories.size());
            return StubServer.ok(group);
        });
        server.route("photography/list", request -> {
            String district = query(request.get("params"), "district");
            return StubServer.ok(StubServer.page(filter(seed.getAsJsonArray("providers"), "district", district), request.getInt("page", 1), PAGE_SIZE));
        });
        server.route("advertisement/list", request -> {
            JsonArray adverts = new JsonArray();
            filter(seed.getAsJsonArray("adverts"), "position", request.get("position")).forEach(adverts::add);
            return StubServer.ok(adverts);
        });
        server.route("photography/dynamics", request -> {
            JsonArray dynamics = new JsonArray();
            filter(seed.getAsJsonArray("dynamics"), "photography_id", request.get("photography_id")).forEach(dynamics::add);
            JsonObject group = new JsonObject();
            group.add("list", dynamics);
            group.addProperty("pageTotal", dynamics.size());
            return StubServer.ok(group);
        });
    }

    static List<JsonElement> filter(JsonArray items, String field, String value) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(field).getAsString().equals(value)) {
                found.add(item);
            }
        }
        return found;
    }

    /** The value of key in a query string such as "district=1&region=2", or "". */
    static String query(String params, String key) {
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
