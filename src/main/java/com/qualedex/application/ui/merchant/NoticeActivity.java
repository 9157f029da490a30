/*
 * Lists the notices of the merchant whose id comes from the intent extra "id". The base list
 * activity drives it through requestPage and displays the rows with NoticeAdapter.
 */
package com.qualedex.application.ui.merchant;

import com.qualedex.application.model.Notice;
import com.qualedex.application.model.NoticeGroup;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.application.ui.base.BaseListActivity;

import http.ApiRequest;
import http.RequestCallback;

import api.NoticeListRequest;

public class NoticeActivity extends BaseListActivity<Notice> {

    private String merchantId;

    @Override
    protected void parseIntent() {
        merchantId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        super.initView();
        // The toolbar is created after the base view setup, so the base list views already exist.
        createDefaultToolbar("商家公告");
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Each notice row is rendered by NoticeAdapter.
        return new NoticeAdapter(getActivity());
    }

    @Override
    protected void requestPage(int pageNumber) {
        // The server sends all of the merchant's notices at once, so the request carries no page.
        ApiRequest<NoticeGroup<Notice>> request = new NoticeListRequest(merchantId);
        request.setCallback(new RequestCallback<NoticeGroup<Notice>>() {
            @Override
            public void onSuccess(NoticeGroup<Notice> group) {
                if (group == null) {
                    return;
                }
                // A null group returns without calling either load callback.
                onLoadSuccess(group.getList(), group.getPageTotal());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // A failure hands only the message on to the base list, and the error code is
                // dropped.
                onLoadFailed(message);
            }
        });
        request.execute(this);
    }
}
