/* Part of the stub API server stand-in (see StubServer.java). */
package stubserver;

/**
 * Information items of the channel "chan", in pages of 10.
 */
class InformationRoutes {

    static void register(StubServer server) {
        final com.google.gson.JsonArray items = StubServer.seed("information").getAsJsonArray();
        server.route("information/list", request -> StubServer.ok(StubServer.page(
                PhotographyRoutes.filter(items, "chan", request.get("chan")), request.getInt("page", 1), PhotographyRoutes.PAGE_SIZE)));
    }
}
