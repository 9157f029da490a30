/*
 * Posts old_mobile, the new mobile, code and password to user/change_mobile, expecting a String
 * result.
 */
package z4;

import http.ApiRequest;

public class ChangeMobileRequest extends ApiRequest<String> {
    public ChangeMobileRequest(String oldMobile, String mobile, String code, String password) {
        super("user/change_mobile");
        put("old_mobile", oldMobile);
        put("mobile", mobile);
        put("code", code);
        put("password", password);
    }
}
