/*
 * Sets a new password for the mobile number, backed by its SMS code.
 */
package api;

import http.ApiRequest;

public class ResetPasswordRequest extends ApiRequest<String> {
    public ResetPasswordRequest(String mobile, String code, String password) {
        super("user/reset_password");
        put("mobile", mobile);
        put("code", code);
        put("password", password);
    }
}
