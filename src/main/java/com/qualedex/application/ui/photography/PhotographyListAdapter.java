/*
 * Binds each Photography record into a list row on a header/footer capable adapter. Phone, QQ and
 * address get fixed label prefixes, and the logo loads from its URL with a default image. The
 * product and contact buttons are registered as child click targets, so the hosting fragment's
 * onItemChildClick can tell them apart by view id.
 */
package com.qualedex.application.ui.photography;

import android.content.Context;
import android.view.View;

import com.qualedex.application.R;
import com.qualedex.application.model.Photography;
import com.qualedex.component.widget.recyclerview.RecyclerViewHFViewAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

public class PhotographyListAdapter extends RecyclerViewHFViewAdapter<Photography> {

    public PhotographyListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_photography_item;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, Photography photography) {
        holder.setImageUrl(R.id.iv_logo, photography.getAvatar(), R.mipmap.global_default);
        holder.setText(R.id.tv_title, photography.getTitle());
        holder.setText(R.id.tv_phone, "联系电话：" + photography.getPhone());
        holder.setText(R.id.tv_qq, "咨询QQ：" + photography.getQq());
        holder.setText(R.id.tvAddress, "地址：" + photography.getAddress());
        final View tvAuthenticate = holder.getView(R.id.tv_authenticate);
        // A certified type of 0 hides the badge; every other value, including negatives, shows it.
        if (photography.getCertified_type() == 0) {
            tvAuthenticate.setVisibility(View.GONE);
        } else {
            tvAuthenticate.setVisibility(View.VISIBLE);
        }
        bindItemChildClickListener(holder.getView(R.id.btn_product), holder);
        bindItemChildClickListener(holder.getView(R.id.btn_contact), holder);
    }
}
