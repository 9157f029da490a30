/*
 * Wraps one row view so binders can set text, colours, visibility and images by view id. Each
 * lookup goes through getView, whose per-holder cache means findViewById runs once per id for the
 * life of the holder. The context is kept for resource colours and image loading.
 */
package com.qualedex.component.widget.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.util.ImageLoader;

/**
 * Row holder that caches child views by id. The data position is the index in the adapter's list,
 * set on every bind.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id. An id that is not found is stored as null and searched for again on the
     * next call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;
    private int dataPosition;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public View getConvertView() {
        return itemView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public int getDataPosition() {
        return dataPosition;
    }

    public void setDataPosition(int dataPosition) {
        this.dataPosition = dataPosition;
    }

    /**
     * The id must name a TextView or a subclass of it, or the cast throws ClassCastException.
     */
    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setTextColorRes(int viewId, int colorRes) {
        ((TextView) getView(viewId)).setTextColor(ContextCompat.getColor(context, colorRes));
    }

    public void setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
    }

    public void setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they take no space in the row layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setImageResource(int viewId, int imageRes) {
        ((ImageView) getView(viewId)).setImageResource(imageRes);
    }

    public void setImageUrl(int viewId, String url) {
        setImageUrl(viewId, url, 0);
    }

    public void setImageUrl(int viewId, String url, int placeholderRes) {
        ImageLoader.loadImage(context, (ImageView) getView(viewId), url, placeholderRes);
    }
}
