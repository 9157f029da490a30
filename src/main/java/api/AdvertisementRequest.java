/*
 * Asks advertisement/list for the adverts at the given position, read back as a list.
 */
package api;

import com.qualedex.application.model.Advertisement;

import java.util.List;

import http.ApiRequest;

public class AdvertisementRequest extends ApiRequest<List<Advertisement>> {

    public AdvertisementRequest(int position) {
        super("advertisement/list");
        put("position", position);
    }
}
