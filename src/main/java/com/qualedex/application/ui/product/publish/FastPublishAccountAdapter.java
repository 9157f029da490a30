package com.qualedex.application.ui.product.publish;

import android.content.Context;
import android.widget.CheckedTextView;

import com.qualedex.application.R;
import com.qualedex.application.model.Shop;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

import java.util.List;

/**
 * The accounts of one shop type, each checked or not (the flag lives on the account, so it outlasts
 * this adapter); an expired account shows as not selectable.
 */
public class FastPublishAccountAdapter extends RecyclerViewAdapter<Shop.AccountItem> {

    public FastPublishAccountAdapter(Context context, List<Shop.AccountItem> accounts) {
        super(context, accounts);
    }

    public void toggleItem(int position) {
        getItem(position).toggleChecked();
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_fast_publish_account_item;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, Shop.AccountItem item) {
        CheckedTextView view = (CheckedTextView) holder.getConvertView();
        view.setText(item.getAuth_expired() ? item.getSid() + "（授权已过期）" : item.getSid());
        view.setEnabled(!item.getAuth_expired());
        view.setChecked(item.isChecked());
    }
}
