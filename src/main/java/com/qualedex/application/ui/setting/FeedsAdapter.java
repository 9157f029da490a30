/*
 * Shows feed items as a list of rows, each with a title and an icon, filled in through the base
 * recycler adapter's bind and layout hooks. The icon comes from a remote image URL when one is
 * set, and from a local resource otherwise.
 */
package com.qualedex.application.ui.setting;

import android.content.Context;
import android.text.TextUtils;

import com.qualedex.application.R;

import com.qualedex.application.model.ItemsBean;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

public class FeedsAdapter extends BaseRecyclerAdapter<ItemsBean> {

    public FeedsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, ItemsBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        // TextUtils.isEmpty treats both null and an empty string as missing, so either one falls
        // back to the bundled icon resource.
        if (TextUtils.isEmpty(item.getImg())) {
            holder.setImageResource(R.id.iv_icon, item.getIconRes());
        } else {
            holder.setImageUrl(R.id.iv_icon, item.getImg());
        }
    }

    @Override
    protected int onBindItemViewResId() {
        // This layout must contain both tv_title and iv_icon.
        return R.layout.adapter_timage_item;
    }
}
