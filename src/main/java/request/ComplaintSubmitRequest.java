/*
 * Sends a complaint to product/complaint with id, type and content as parameters, expecting a
 * String result.
 */
package request;

import http.ApiRequest;

public class ComplaintSubmitRequest extends ApiRequest<String> {

    public ComplaintSubmitRequest(String id, String type, String content) {
        super("product/complaint");
        put("id", id);
        put("type", type);
        put("content", content);
    }
}
