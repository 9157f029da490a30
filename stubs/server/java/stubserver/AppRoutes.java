/* Part of the stub API server stand-in (see StubServer.java). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Latest version: for an app at version_code, the newest release when it is newer (else null),
 * forced when any release past the app's version is marked force.
 */
class AppRoutes {

    static void register(StubServer server) {
        final JsonArray releases = StubServer.seed("app_versions").getAsJsonArray();
        server.route("app/version", request -> {
            int current = request.getInt("version_code", 0);
            JsonObject latest = null;
            boolean force = false;
            for (JsonElement element : releases) {
                JsonObject release = element.getAsJsonObject();
                if (release.get("version_code").getAsInt() > current) {
                    force |= release.get("force").getAsBoolean();
                    if (latest == null || release.get("version_code").getAsInt() > latest.get("version_code").getAsInt()) {
                        latest = release;
                    }
                }
            }
            if (latest == null) {
                return StubServer.ok(null);
            }
            JsonObject answer = latest.deepCopy();
            answer.addProperty("force", force);
            return StubServer.ok(answer);
        });
    }
}
