package com.qualedex.application.widget;

import android.content.Context;

/**
 * Spacing of the home feed's cells (products, advert rows and banners alike).
 */
public class HomeProductItemDecoration extends ProductDividerItemDecorationExt {

    public HomeProductItemDecoration(Context context, int space) {
        super(context, space);
    }
}
