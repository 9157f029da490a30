/*
 * Binds each download log entry to one row, showing its name, creation time and type as text.
 */
package com.qualedex.application.ui.product;

import android.content.Context;

import com.qualedex.application.R;
import com.qualedex.application.model.ProductDownloadLog;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

public class ProductDownloadLogAdapter extends BaseRecyclerAdapter<ProductDownloadLog> {

    public ProductDownloadLogAdapter(Context context) {
        super(context);
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_download_log;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, ProductDownloadLog item) {
        // Each value is passed straight to its text view with no formatting.
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_date, item.getCreate_time());
        holder.setText(R.id.tv_mode, item.getType());
    }
}
