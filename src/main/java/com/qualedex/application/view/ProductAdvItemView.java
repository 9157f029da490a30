/*
 * Lays out two vertical columns side by side, each with width 0 and weight 1, so they split the
 * row equally. setData hands each column and its list to ProductBannerItemView.showAdverts. That
 * method clears the column and, because the column is vertical, stacks one full-width 60dp image
 * per advert.
 */
package com.qualedex.application.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualedex.application.model.Advert;

import java.util.List;

/**
 * A full-width advert row: a column of left adverts beside a column of right adverts.
 */
public class ProductAdvItemView extends LinearLayout {

    private final LinearLayout leftColumn;
    private final LinearLayout rightColumn;

    public ProductAdvItemView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        leftColumn = new LinearLayout(context);
        leftColumn.setOrientation(VERTICAL);
        addView(leftColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightColumn = new LinearLayout(context);
        rightColumn.setOrientation(VERTICAL);
        addView(rightColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setData(List<Advert> left, List<Advert> right) {
        ProductBannerItemView.showAdverts(leftColumn, left);
        ProductBannerItemView.showAdverts(rightColumn, right);
    }
}
