/*
 * Posts the mobile and the code to user/bind_mobile and expects a String result.
 */
package z4;

import http.ApiRequest;

public class BindMobileRequest extends ApiRequest<String> {
    public BindMobileRequest(String mobile, String code) {
        super("user/bind_mobile");
        put("mobile", mobile);
        put("code", code);
    }
}
