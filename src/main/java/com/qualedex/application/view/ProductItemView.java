/*
 * Inflates a product layout into itself and binds a Product to it. The public constructor uses the
 * vertical grid layout; the protected one lets a subclass pass another layout and orientation.
 * That layout must hold the same four ids, since the views are looked up once here. setData
 * overwrites the image, texts and follow state each time, so a reused view shows only the latest
 * product.
 */
package com.qualedex.application.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.application.R;
import com.qualedex.application.model.Product;
import com.qualedex.application.util.ImageLoader;

/**
 * Grid cell of a product: image, brand and article number, price and the follow icon (iv_follow,
 * selected while followed).
 */
public class ProductItemView extends LinearLayout {

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView priceView;
    private final ImageView followView;

    public ProductItemView(Context context) {
        this(context, R.layout.view_product_item, VERTICAL);
    }

    protected ProductItemView(Context context, int layoutId, int orientation) {
        super(context);
        setOrientation(orientation);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, layoutId, this);
        imageView = findViewById(R.id.iv_image);
        titleView = findViewById(R.id.tv_title);
        priceView = findViewById(R.id.tv_price);
        followView = findViewById(R.id.iv_follow);
    }

    public void setData(Product product) {
        ImageLoader.loadImage(getContext(), imageView, product.getIndex_image(), R.drawable.product_placeholder);
        titleView.setText(product.getBrand() + " " + product.getArticle_number());
        priceView.setText("¥" + product.getPrice());
        // The follow icon shows its state through the view's selected flag.
        followView.setSelected(product.isFollow());
    }
}
