/*
 * Logs in with a third-party openid and unionid, naming the auth type; the answer is the user.
 */
package api;

import com.qualedex.application.model.User;

import http.ApiRequest;

public class ThirdPartyLoginRequest extends ApiRequest<User> {
    public ThirdPartyLoginRequest(String openid, String unionid, String authType) {
        super("user/login_third");
        put("openid", openid);
        put("unionid", unionid);
        put("auth_type", authType);
    }
}
