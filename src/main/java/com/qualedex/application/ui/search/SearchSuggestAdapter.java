/*
 * Shows search suggestions as a list in which each row displays only the suggestion's name, using
 * the row layout this class hands to the base recycler adapter.
 */
package com.qualedex.application.ui.search;

import android.content.Context;

import com.qualedex.application.R;

import com.qualedex.application.model.Suggest;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

/**
 * 搜索联想结果
 *
 */
public class SearchSuggestAdapter extends BaseRecyclerAdapter<Suggest> {

    public SearchSuggestAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, Suggest item) {
        holder.setText(R.id.tv_content, item.getName());
    }

    @Override
    protected int onBindItemViewResId() {
        // Every row is built from this layout, so it must contain the tv_content view written in
        // onBindItemViewData.
        return R.layout.adapter_search_suggest_item;
    }
}
