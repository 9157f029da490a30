/*
 * Logs in with username and password; the answer is the logged-in user.
 */
package api;

import com.qualedex.application.model.User;

import http.ApiRequest;

public class PasswordLoginRequest extends ApiRequest<User> {
    public PasswordLoginRequest(String username, String password) {
        super("user/login");
        put("username", username);
        put("password", password);
    }
}
