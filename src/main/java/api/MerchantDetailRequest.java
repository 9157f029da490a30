/*
 * Fetches one merchant by its id, answered as a full Merchant.
 */
package api;

import com.qualedex.application.model.Merchant;

import http.ApiRequest;

public class MerchantDetailRequest extends ApiRequest<Merchant> {

    public MerchantDetailRequest(String id) {
        super("merchant/detail");
        put("id", id);
    }
}
