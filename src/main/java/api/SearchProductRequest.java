package api;

import com.qualedex.application.model.Group;
import com.qualedex.application.model.Product;

import http.ApiRequest;

/** One page of products like the image at url, in the sort order (default, popularityDESC, priceDESC). */
public class SearchProductRequest extends ApiRequest<Group<Product>> {
    public SearchProductRequest(String url, String sort, int page) {
        super("search/image");
        put("url", url);
        put("sort", sort);
        put("page", page);
    }
}
