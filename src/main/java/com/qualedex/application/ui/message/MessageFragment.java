/*
 * Shows the stored messages of one type in a list that reloads itself whenever the message
 * provider reports a change. newInstance puts the type into the arguments and parseIntent reads it
 * back; initData then registers a content observer and does the first load. Both the observer and
 * requestPage go through loadMessages, which queries the local store and hands the whole result to
 * onDataLoaded. Tapping a row marks it read and opens either its URL or a detail screen built from
 * its title and content. The observer registered in initData is unregistered in onDestroy.
 */
package com.qualedex.application.ui.message;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.db.MessageEntry;
import com.qualedex.application.ui.adapter.MessageAdapter;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.application.ui.base.BaseListFragment;
import com.qualedex.application.util.AppUtils;
import com.qualedex.component.widget.recyclerview.LinearItemDecoration;

import java.util.List;

import navigation.Navigator;
import storage.MessageDao;
import storage.MessageProvider;

public class MessageFragment extends BaseListFragment<MessageEntry> {

    /**
     * Filter passed to MessageDao.queryMessages; it holds the Java default 0 until parseIntent
     * copies the "type" argument into it.
     */
    private int messageType;
    // Reloads the list whenever the stored messages change
    private ContentObserver observer;

    public static MessageFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void registerObserver() {
        // Handler() binds to the calling thread's looper, so onChange, and with it the reload,
        // runs on the thread that called initData.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                loadMessages();
            }
        };

        // Passing true also reports changes to URIs below contentUri, so any change under the
        // provider's base URI triggers a reload.
        getActivity().getContentResolver().registerContentObserver(MessageProvider.contentUri, true, observer);
    }

    public void loadMessages() {
        List<MessageEntry> list = MessageDao.queryMessages(getActivity(), messageType);
        // The list size doubles as the total, because one query returns the whole set.
        onDataLoaded(list, list.size());
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        messageType = getArguments().getInt("type");
    }

    @Override
    protected void initData() {
        // Registering before the first load means a change that arrives while that load runs still
        // causes another reload.
        registerObserver();
        loadMessages();
    }

    @Override
    protected void initView() {
        super.initView();
        // Both gestures are off because loadMessages always returns the full list at once.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new LinearItemDecoration(getActivity(), RecyclerView.VERTICAL, 8));
        statusLayout.setEmptyView(AppUtils.createEmptyView(getActivity(), "暂无消息", null, null));
    }

    @Override
    public void onDestroy() {
        getActivity().getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        MessageEntry entry = adapter.getItem(position);
        MessageDao.markAsRead(entry);
        // A null or empty URL selects the in-app detail screen; any other value is opened as a
        // link.
        if (TextUtils.isEmpty(entry.getUrl())) {
            Navigator.openMessageDetail(getActivity(), entry.getTitle(), entry.getContent());
        } else {
            Navigator.openUrl(getActivity(), entry.getUrl());
        }
    }

    @Override
    public void onItemChildClick(View view, int position) {

    }

    @Override
    protected void requestPage(int page) {
        loadMessages();
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new MessageAdapter(getActivity());
    }
}
