/*
 * Logs in with a mobile number and its SMS code; the answer is the user.
 */
package api;

import com.qualedex.application.model.User;

import http.ApiRequest;

public class LoginSmsRequest extends ApiRequest<User> {
    public LoginSmsRequest(String mobile, String code) {
        super("user/login_sms");
        put("mobile", mobile);
        put("code", code);
    }
}
