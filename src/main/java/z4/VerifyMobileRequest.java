/*
 * Sends a mobile number and its code to user/verify_mobile; the answer is a string.
 */
package z4;

import http.ApiRequest;

public class VerifyMobileRequest extends ApiRequest<String> {
    public VerifyMobileRequest(String mobile, String code) {
        super("user/verify_mobile");
        put("mobile", mobile);
        put("code", code);
    }
}
