/*
 * Header row for the download log list. BaseRecyclerAdapter.addHeaderViewHolder inflates the
 * layout named in @LayoutRes and creates this holder through its (Context, View) constructor, so
 * both must stay.
 */
package com.qualedex.application.ui.product.holder;

import android.content.Context;
import android.view.View;

import com.qualedex.application.R;
import com.qualedex.component.annotation.LayoutRes;
import com.qualedex.component.widget.recyclerview.HeaderFooterValue;
import com.qualedex.component.widget.recyclerview.HeaderFooterViewHolder;

/**
 * The column titles above the download log rows; the layout holds them.
 */
@LayoutRes(resId = R.layout.header_download_log)
public class ProductDownloadHeaderHolder extends HeaderFooterViewHolder<HeaderFooterValue> {

    public ProductDownloadHeaderHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * There is nothing to fill, so the value passed in is ignored.
     */
    @Override
    public void onBind(HeaderFooterValue data) {
    }
}
