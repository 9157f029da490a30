/*
 * Shows product detail images one per row, each as wide as the screen and as tall as its aspect
 * ratio needs. The first time a data position is bound, Glide loads the image at its original size
 * into a square screen-width view. When the drawable arrives, the height is recomputed from its
 * intrinsic size and stored in sizeCache under that position. Later binds of the same position
 * apply the cached size at once and load through ImageLoader with those dimensions, so rows keep
 * their height while scrolling back.
 */
package com.qualedex.application.ui.product;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.qualedex.application.R;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

import utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import com.qualedex.application.util.ImageLoader;

public class ProductImagesAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Read once when the adapter is built. It is used as the width of every row and as the base
     * for the height ratio.
     */
    private int screenWidth = DisplayUtils.getScreenWidth();
    /**
     * Keyed by data position, not by URL. An entry is added only after a successful load and is
     * never removed.
     */
    private Map<Integer, ImageSize> sizeCache = new HashMap<>();

    public ProductImagesAdapter(Context context) {
        super(context);
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_product_images;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, String item) {
        // The data position is captured here so the listener caches the size under the position
        // bound now.
        int dataPosition = holder.getDataPosition();
        // The row layout's root view is the ImageView itself.
        final ImageView imageView = (ImageView) holder.getConvertView();
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (sizeCache.containsKey(dataPosition)) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            ImageSize imageSize = sizeCache.get(dataPosition);
            layoutParams.width = imageSize.width;
            layoutParams.height = imageSize.height;
            ImageLoader.loadImage(mContext, imageView, item,
                    layoutParams.width, layoutParams.height, R.mipmap.global_default);

        }  else {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Until the real ratio is known the row is a square of screen width, which acts as a
            // placeholder size.
            layoutParams.width = layoutParams.height = screenWidth;

            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.placeholder(R.mipmap.global_default);
            options.error(R.mipmap.global_default);
            // SIZE_ORIGINAL keeps the source dimensions, which the height calculation below
            // depends on.
            options.override(Target.SIZE_ORIGINAL);
            Glide.with(mContext)
                    .load(item)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on and show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (imageView == null) {
                                return true;
                            }
                            if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            // For example, a 1080px screen and an image of 540x900 give factor
                            // 2.0, so the height is 1800.
                            float factor = screenWidth / (float) resource.getIntrinsicWidth();
                            // 重新计算高度
                            layoutParams.height = Math.round(resource.getIntrinsicHeight() * factor);
                            imageView.setLayoutParams(layoutParams);
                            imageView.setImageDrawable(resource);

                            // The stored width is always screenWidth, matching what the cached
                            // branch writes back into the layout params.
                            sizeCache.put(dataPosition, new ImageSize(screenWidth, layoutParams.height));
                            // Returning true tells Glide the drawable has already been set here,
                            // so Glide does not set it again.
                            return true;
                        }
                    })
                    .into(imageView);
        }

    }

    /**
     * Holds the last computed row size for one data position.
     */
    class ImageSize {
        int width;
        int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
