package z4;

import http.ApiRequest;

/**
 * is_follow 1 follows the merchant, -1 unfollows it.
 */
public class FollowMerchantRequest extends ApiRequest<String> {

    public FollowMerchantRequest(String uid, int is_follow) {
        super("merchant/follow");
        put("uid", uid);
        put("is_follow", is_follow);
    }
}
