package com.qualedex.application.ui.product.publish;

import android.content.Context;
import android.widget.CheckedTextView;

import com.qualedex.application.R;
import com.qualedex.application.model.Shop;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The accounts of one shop type, each checked or not; an expired account shows as not selectable.
 */
public class FastPublishAccountAdapter extends RecyclerViewAdapter<Shop.AccountItem> {

    private final Set<Integer> checked = new HashSet<>();

    public FastPublishAccountAdapter(Context context, List<Shop.AccountItem> accounts) {
        super(context, accounts);
    }

    public void toggleItem(int position) {
        if (!checked.remove(position)) {
            checked.add(position);
        }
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
        view.setChecked(checked.contains(holder.getDataPosition()));
    }
}
