/*
 * Wraps Glide so callers pass a URL string with an optional placeholder and size; load decides
 * what Glide actually receives. An absolute path to an existing file is loaded as a File, a string
 * without "://" is joined onto config, and anything else, including null, goes to Glide unchanged.
 * pause, resume and release pass straight through to Glide's request and memory controls for an
 * activity.
 */
package com.qualedex.application.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import image.ImageOptions;

/**
 * Loads images with Glide. A relative image path is taken from the API server named by config.
 */
public class ImageLoader {

    /**
     * Joined directly in front of the path, so it should end with "/"; while it is null, relative
     * paths go to Glide as they are.
     */
    public static String config;

    public static void loadImage(Context context, ImageView imageView, String url) {
        load(context, url).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        load(context, url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url, ImageOptions options) {
        loadImage(context, imageView, url, options.getPlaceholder());
    }

    public static void loadImage(Context context, ImageView imageView, String url, int width, int height, int placeholder) {
        load(context, url).apply(new RequestOptions().placeholder(placeholder).error(placeholder).override(width, height)).into(imageView);
    }

    private static RequestBuilder<android.graphics.drawable.Drawable> load(Context context, String url) {
        Object model = url;
        if (url != null && url.startsWith("/") && new File(url).exists()) {
            model = new File(url);
        } else if (url != null && !url.contains("://") && config != null) {
            // One leading slash is dropped before joining: with config "base/", both "img/a.png"
            // and a non-existent "/img/a.png" become "base/img/a.png".
            model = config + (url.startsWith("/") ? url.substring(1) : url);
        }
        return Glide.with(context).load(model);
    }

    public static void pause(Activity activity) {
        Glide.with(activity).pauseRequests();
    }

    public static void release(Activity activity) {
        Glide.get(activity).clearMemory();
    }

    public static void resume(Activity activity) {
        Glide.with(activity).resumeRequests();
    }
}
