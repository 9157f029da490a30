/*
 * Lists the news posts of one photography merchant, whose id comes from the "photography_id"
 * intent extra. Each page request sends a NoticeRequest for that id. A non-null result passes its
 * list and page total to onLoadSuccess, and a failure passes the message to onLoadFailed. Rows are
 * drawn by PhotographyDynamicAdapter.
 */
package com.qualedex.application.ui.photography;

import com.qualedex.application.model.Notice;
import com.qualedex.application.model.NoticeGroup;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.application.ui.base.BaseListActivity;

import http.ApiRequest;
import http.RequestCallback;

import api.NoticeRequest;

/**
 * 商家动态
 */
public class DynamicActivity extends BaseListActivity {

    private String photographyId;

    @Override
    protected void parseIntent() {
        photographyId = getIntent().getStringExtra("photography_id");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        createDefaultToolbar("商家动态");
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new PhotographyDynamicAdapter(getActivity());
    }

    @Override
    protected void requestPage(int page) {
        ApiRequest<NoticeGroup<Notice>> request = new NoticeRequest(photographyId);
        request.setCallback(new RequestCallback<NoticeGroup<Notice>>() {
            @Override
            public void onSuccess(NoticeGroup<Notice> group) {
                // A null group reaches neither onLoadSuccess nor onLoadFailed.
                if (group != null) {
                    onLoadSuccess(group.getList(), group.getPageTotal());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                onLoadFailed(message);
            }
        });
        request.execute(this);
    }
}
