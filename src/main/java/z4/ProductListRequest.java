package z4;

import com.qualedex.application.model.Group;
import com.qualedex.application.model.Product;

import http.ApiRequest;

/**
 * A page of products of one list type (1 home feed, 4 managed products); params is a query string
 * of filters such as state and category_id.
 */
public class ProductListRequest extends ApiRequest<Group<Product>> {

    public ProductListRequest(int type, int page, String params, String keyword) {
        super("product/list");
        put("type", type);
        put("page", page);
        put("params", params);
        put("keyword", keyword);
    }
}
