/*
 * Sends a real name and ID card number for identity checking; answers with a string.
 */
package api;

import http.ApiRequest;

public class IdentityAuthRequest extends ApiRequest<String> {
    public IdentityAuthRequest(String realName, String idCard) {
        super("user/identity_auth");
        put("real_name", realName);
        put("id_card", idCard);
    }
}
