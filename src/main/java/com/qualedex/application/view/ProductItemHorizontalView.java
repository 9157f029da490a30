package com.qualedex.application.view;

import android.content.Context;

import com.qualedex.application.R;

/**
 * List row of a product: the image on the left, the texts and follow icon beside it.
 */
public class ProductItemHorizontalView extends ProductItemView {

    public ProductItemHorizontalView(Context context) {
        super(context, R.layout.view_product_item_horizontal, HORIZONTAL);
    }
}
