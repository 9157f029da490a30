/*
 * Fetches the product categories from product/category as a Group of ProductCategory and adds no
 * parameters.
 */
package z4;

import com.qualedex.application.model.Group;
import com.qualedex.application.model.ProductCategory;

import http.ApiRequest;

public class ProductCategoryListRequest extends ApiRequest<Group<ProductCategory>> {

    public ProductCategoryListRequest() {
        super("product/category");
    }
}
