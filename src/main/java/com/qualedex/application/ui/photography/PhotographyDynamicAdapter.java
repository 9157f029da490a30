/*
 * Binds each Notice into the adapter_notice_item layout, filling the content, creation time and
 * type text views directly from the notice's getters.
 */
package com.qualedex.application.ui.photography;

import android.content.Context;

import com.qualedex.application.R;
import com.qualedex.application.model.Notice;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

public class PhotographyDynamicAdapter extends BaseRecyclerAdapter<Notice> {

    public PhotographyDynamicAdapter(Context context) {
        super(context);
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_notice_item;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, Notice notice) {
        holder.setText(R.id.tv_content, notice.getContent());
        // The creation time is shown exactly as the model returns it, with no formatting.
        holder.setText(R.id.tv_date, notice.getCreate_time());
        holder.setText(R.id.tv_type, notice.getType());
    }
}
