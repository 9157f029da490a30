/*
 * Row adapter for Information items: the base adapter inflates adapter_information_item for each
 * row, and this class fills the row's title and date text from the item.
 */
package com.qualedex.application.ui.adapter;

import android.content.Context;

import com.qualedex.application.R;
import com.qualedex.application.model.Information;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

public class InformationListAdpter extends BaseRecyclerAdapter<Information> {

    public InformationListAdpter(Context context) {
        super(context);
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_information_item;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, Information information) {
        holder.setText(R.id.tv_title, information.getTitle());
        // The date is shown exactly as the item's create_time string holds it, with no parsing or
        // reformatting.
        holder.setText(R.id.tv_date, information.getCreate_time());
    }
}
