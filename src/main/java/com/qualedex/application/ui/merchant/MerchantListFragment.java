/*
 * Fragment form of the merchant list: it pages with MerchantListRequest like MerchantListActivity,
 * switches the adapter to extended mode, and reports through onDataLoaded and showLoadError.
 */
package com.qualedex.application.ui.merchant;

import com.qualedex.application.model.Group;
import com.qualedex.application.model.Merchant;

import api.MerchantListRequest;
import http.RequestCallback;

public class MerchantListFragment extends BaseMerchantListFragment {

    @Override
    protected void initView() {
        super.initView();
        // Runs after super.initView(), so the base setup is done before the adapter is switched to
        // extended.
        merchantAdapter.setExtended(true);
    }

    @Override
    protected void requestPage(int page) {
        MerchantListRequest request = new MerchantListRequest(page);
        request.setCallback(new RequestCallback<Group<Merchant>>() {
            @Override
            public void onSuccess(Group<Merchant> group) {
                onDataLoaded(group.getList(), group.getTotalSize());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Only the message is shown; errorCode is ignored.
                showLoadError(message);
            }
        });
        request.execute(this);
    }
}
