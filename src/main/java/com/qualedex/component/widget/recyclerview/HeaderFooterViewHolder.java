package com.qualedex.component.widget.recyclerview;

import android.content.Context;
import android.view.View;

/**
 * Holder of one header or footer view. Subclasses name their layout with
 * {@link com.qualedex.component.annotation.LayoutRes} and are bound once when added.
 */
public abstract class HeaderFooterViewHolder<T> extends RecyclerViewHolder {

    public HeaderFooterViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public abstract void onBind(T data);
}
