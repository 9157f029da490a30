package z4;

import http.ApiRequest;

/**
 * Follows (action 1) or unfollows (action -1) a product for the logged-in user.
 */
public class FollowProductRequest extends ApiRequest<String> {

    public FollowProductRequest(String productId, int action) {
        super("product/follow");
        put("id", productId);
        put("action", action);
    }
}
