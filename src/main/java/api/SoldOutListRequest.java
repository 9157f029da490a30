package api;

import com.qualedex.application.model.Group;
import com.qualedex.application.model.Product;

import http.ApiRequest;

/**
 * A page of a merchant's sold-out products, optionally matching a keyword.
 */
public class SoldOutListRequest extends ApiRequest<Group<Product>> {

    public SoldOutListRequest(int page, String merchantId, String keyword, int sort) {
        super("product/soldout");
        put("page", page);
        put("uid", merchantId);
        put("keyword", keyword);
        put("sort", sort);
    }
}
