package com.qualedex.application.ui.product;

import android.content.Context;

/**
 * The managed products' grid: the product cells of ProductListAdapter.
 */
public class ProductManageAdapter extends ProductListAdapter {

    public ProductManageAdapter(Context context) {
        super(context);
    }
}
