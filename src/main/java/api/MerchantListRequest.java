/*
 * Fetches one page of merchants; the page number is the only parameter sent.
 */
package api;

import com.qualedex.application.model.Group;
import com.qualedex.application.model.Merchant;

import http.ApiRequest;

public class MerchantListRequest extends ApiRequest<Group<Merchant>> {

    public MerchantListRequest(int page) {
        super("merchant/list");
        put("page", page);
    }
}
