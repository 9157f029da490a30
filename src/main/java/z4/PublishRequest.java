/*
 * Publishes one product, sent as "id", to the given shops through publish/submit and answers with
 * a list of publish results.
 */
package z4;

import com.qualedex.application.http.model.PublishResultResponse;

import java.util.List;

import http.ApiRequest;

public class PublishRequest extends ApiRequest<List<PublishResultResponse>> {

    public PublishRequest(String productId, String shops) {
        super("publish/submit");
        put("id", productId);
        put("shops", shops);
    }
}
