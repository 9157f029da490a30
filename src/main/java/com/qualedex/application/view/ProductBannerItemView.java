/*
 * Shows advert images, each loaded through ImageLoader with a placeholder and, when tapped,
 * opening its URL through Navigator. The view itself is a LinearLayout left at the default
 * horizontal orientation, so setData puts its adverts side by side. showAdverts is shared with
 * ProductAdvItemView, which passes vertical columns instead.
 */
package com.qualedex.application.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualedex.application.R;
import com.qualedex.application.model.Advert;
import com.qualedex.application.util.ImageLoader;

import java.util.List;

import navigation.Navigator;
import utils.DisplayUtils;

/**
 * A full-width row of banner adverts; tapping one opens its URL.
 */
public class ProductBannerItemView extends LinearLayout {

    public ProductBannerItemView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<Advert> adverts) {
        showAdverts(this, adverts);
    }

    /**
     * Fills the container with one image per advert, side by side in a row or stacked in a column.
     */
    static void showAdverts(LinearLayout container, List<Advert> adverts) {
        // Clearing first lets setData be called again with a new list without images piling up.
        container.removeAllViews();
        int margin = DisplayUtils.dp2px(2);
        for (final Advert advert : adverts) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(container.getContext(), image, advert.getPicture(), R.drawable.product_placeholder);
            // An advert with a null or empty URL gets no listener, so its image does nothing on
            // tap.
            if (!TextUtils.isEmpty(advert.getUrl())) {
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openUrl(v.getContext(), advert.getUrl());
                    }
                });
            }
            // In a row each image takes an equal share of the width at 48dp tall, so three adverts
            // get a third each; in a column each fills the width at 60dp. The 2dp margins leave
            // 4dp between neighbours.
            LayoutParams params = container.getOrientation() == HORIZONTAL
                    ? new LayoutParams(0, DisplayUtils.dp2px(48), 1) : new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(60));
            params.setMargins(margin, margin, margin, margin);
            container.addView(image, params);
        }
    }
}
