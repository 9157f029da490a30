/*
 * Holds product categories in memory only: null until set, not saved, and gone when the process
 * ends.
 */
package com.qualedex.application;

import com.qualedex.application.model.ProductCategory;

import java.util.List;

/**
 * Data kept for the app's run once loaded.
 */
public class CacheManager {

    private List<ProductCategory> productCategories;

    public List<ProductCategory> getProductCategories() {
        return productCategories;
    }

    public void setProductCategories(List<ProductCategory> productCategories) {
        this.productCategories = productCategories;
    }
}
