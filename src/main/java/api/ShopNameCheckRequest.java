/*
 * Checks a shop name with the server; the answer is a string.
 */
package api;

import http.ApiRequest;

public class ShopNameCheckRequest extends ApiRequest<String> {
    public ShopNameCheckRequest(String shopName) {
        super("user/check_shop_name");
        put("shop_name", shopName);
    }
}
