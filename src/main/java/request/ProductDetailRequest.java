/*
 * Loads one Product from product/detail, identified by the id parameter.
 */
package request;

import com.qualedex.application.model.Product;

import http.ApiRequest;

public class ProductDetailRequest extends ApiRequest<Product> {

    public ProductDetailRequest(String id) {
        super("product/detail");
        put("id", id);
    }
}
