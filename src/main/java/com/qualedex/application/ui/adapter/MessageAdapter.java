/*
 * Binds each MessageEntry to adapter_message_item, filling title, content and a formatted time,
 * then setting the unread dot and title colour from the read flag.
 */
package com.qualedex.application.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;

import com.qualedex.application.R;
import com.qualedex.application.db.MessageEntry;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

/**
 * Unread messages show a dot and a dark title; read ones a grey title and no dot.
 */
public class MessageAdapter extends BaseRecyclerAdapter<MessageEntry> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_message_item;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, MessageEntry entry) {
        holder.setText(R.id.tv_title, entry.getTitle());
        holder.setText(R.id.tv_content, entry.getContent());
        // HH gives 24-hour time, so an entry at 13:05 shows as 13:05 rather than 01:05.
        holder.setText(R.id.tv_date, DateFormat.format("yyyy-MM-dd HH:mm", entry.getTime()));
        // Visibility and colour are set on every bind, so a recycled row that showed an unread
        // entry loses its dot when it is bound to a read one.
        holder.setVisible(R.id.v_unread, !entry.isRead());
        holder.setTextColorRes(R.id.tv_title, entry.isRead() ? R.color.message_read : R.color.message_unread);
    }
}
