/*
 * Merchant list screen: adds a toolbar titled 商家列表 to the base list view, and for each page it
 * sends MerchantListRequest and hands back the items with the total size, or the failure message.
 */
package com.qualedex.application.ui.merchant;

import com.qualedex.application.model.Group;
import com.qualedex.application.model.Merchant;

import api.MerchantListRequest;
import http.RequestCallback;

public class MerchantListActivity extends BaseMerchantListActivity {

    @Override
    protected void initView() {
        super.initView();
        createDefaultToolbar("商家列表");
    }

    @Override
    protected void requestPage(int page) {
        MerchantListRequest request = new MerchantListRequest(page);
        request.setCallback(new RequestCallback<Group<Merchant>>() {
            @Override
            public void onSuccess(Group<Merchant> group) {
                onLoadSuccess(group.getList(), group.getTotalSize());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The error code is dropped, and only the message reaches the base class.
                onLoadFailed(message);
            }
        });
        request.execute(this);
    }
}
