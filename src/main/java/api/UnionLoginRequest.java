/*
 * Logs in with unionid as well as openid, sending nickname, gender, avatar, mobile and password;
 * the answer is the user.
 */
package api;

import com.qualedex.application.model.User;

import http.ApiRequest;

public class UnionLoginRequest extends ApiRequest<User> {
    public UnionLoginRequest(String openid, String unionid, String nickname, String gender, String avatar, String mobile, String password) {
        super("user/login_union");
        put("openid", openid);
        put("unionid", unionid);
        put("nickname", nickname);
        put("gender", gender);
        put("avatar", avatar);
        put("mobile", mobile);
        put("password", password);
    }
}
