/*
 * Requests adverts from advert/list for the given channels and parses the answer as
 * AdvInfoResponse.
 */
package z4;

import com.qualedex.application.http.model.AdvInfoResponse;
import com.qualedex.application.model.AdvChannelInfo;

import java.util.List;

import http.ApiRequest;

public class AdvertListRequest extends ApiRequest<AdvInfoResponse> {

    public AdvertListRequest(List<AdvChannelInfo> channels) {
        super("advert/list");
        // The channel list is sent as a single JSON text parameter; an empty list becomes "[]".
        put("channels", GSON.toJson(channels));
    }
}
