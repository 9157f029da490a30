/*
 * Fetches the shop list for one product, sent as "id", from publish/shops.
 */
package z4;

import com.qualedex.application.model.Shop;

import java.util.List;

import http.ApiRequest;

public class ShopListRequest extends ApiRequest<List<Shop>> {

    public ShopListRequest(String productId) {
        super("publish/shops");
        put("id", productId);
    }
}
