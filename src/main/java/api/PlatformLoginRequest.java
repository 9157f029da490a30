/*
 * Logs in with a platform openid plus nickname, gender and avatar, together with mobile and
 * password; the answer is the user.
 */
package api;

import com.qualedex.application.model.User;

import http.ApiRequest;

public class PlatformLoginRequest extends ApiRequest<User> {
    public PlatformLoginRequest(String openid, String nickname, String gender, String avatar, String mobile, String password) {
        super("user/login_platform");
        put("openid", openid);
        put("nickname", nickname);
        put("gender", gender);
        put("avatar", avatar);
        put("mobile", mobile);
        put("password", password);
    }
}
