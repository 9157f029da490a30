/*
 * Logs in by phone, sending account name, password, mobile, SMS code and an invite code together;
 * the answer is the user.
 */
package api;

import com.qualedex.application.model.User;

import http.ApiRequest;

public class PhoneLoginRequest extends ApiRequest<User> {
    public PhoneLoginRequest(String username, String password, String mobile, String code, String inviteCode) {
        super("user/login_phone");
        put("username", username);
        put("password", password);
        put("mobile", mobile);
        put("code", code);
        put("invite_code", inviteCode);
    }
}
