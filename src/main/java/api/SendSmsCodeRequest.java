/*
 * Asks for an SMS code to the mobile for the given type, passing a captcha.
 */
package api;

import http.ApiRequest;

public class SendSmsCodeRequest extends ApiRequest<String> {
    public SendSmsCodeRequest(String mobile, String type, String captcha) {
        super("sms/send");
        put("mobile", mobile);
        put("type", type);
        put("captcha", captcha);
    }
}
