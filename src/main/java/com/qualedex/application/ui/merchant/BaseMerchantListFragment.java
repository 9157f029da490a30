/*
 * Fragment counterpart of the merchant list activity: a vertical merchant list whose rows open the
 * merchant's detail page. Its buttons handle contact, map, follow and two login-gated fields.
 * Contact lookups go through the hosting activity, which must be a BaseActivity. Following is
 * toggled by a request whose result updates the item and redraws the list. Without a login, the
 * follow button and the two gated fields open the login screen instead.
 */
package com.qualedex.application.ui.merchant;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.Merchant;
import com.qualedex.application.ui.base.BaseActivity;
import com.qualedex.application.ui.base.BaseListFragment;
import com.qualedex.application.util.AnalyticsUtil;
import com.qualedex.component.widget.recyclerview.LinearItemDecoration;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;

import navigation.Navigator;

import http.ApiRequest;
import http.RequestCallback;

import z4.FollowMerchantRequest;

/**
 * 商铺列表
 */
public abstract class BaseMerchantListFragment extends BaseListFragment<Merchant> {

    /**
     * Resource
     */
    protected MerchantListAdapter merchantAdapter;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        super.initView();

        // Uses the same layout manager and item decoration as the activity version, so both lists
        // look alike.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new LinearItemDecoration(getActivity(),
                RecyclerView.VERTICAL, 8, 0, true));
    }

    @Override
    public void onItemClick(View view, int position) {
        AnalyticsUtil.onLabelEvent(getActivity(), "entershop", "list");
        Merchant item = adapter.getItem(position);
        Navigator.openMerchantDetail(getActivity(), item.getUid());
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // The item is read before the switch so that every branch refers to the tapped row.
        Merchant item = adapter.getItem(position);
        switch (view.getId()) {
            // For these two fields a logged-out user is sent to the login screen and the method
            // returns. A logged-in user falls through to break with no further action here.
            case R.id.tv_qq:
                if (!K3Application.getInstance().getUserManager().isLogin()) {
                    Navigator.openLogin(getActivity());
                    return;
                }
                break;
            case R.id.tv_phone:
                if (!K3Application.getInstance().getUserManager().isLogin()) {
                    Navigator.openLogin(getActivity());
                    return;
                }
                break;
            case R.id.btn_contact:
                ((BaseActivity) getActivity()).loadSupplierContact(item.getUid(), null);
                break;
            case R.id.btn_location:
                // This list logs an attribute event, unlike the activity version, which logs
                // "seller_map".
                AnalyticsUtil.onAttributeEvent(getActivity(), "navigation", "商家列表");
                Navigator.openMerchantMap(getActivity(), item);
                break;
            case R.id.btn_follow:
                if (K3Application.getInstance().getUserManager().isLogin()) {
                    followMerchant(item);
                } else {
                    Navigator.openLogin(getActivity());
                }
                break;
        }
    }

    /**
     * 关注商家
     */
    private void followMerchant(final Merchant item) {
        // -1 asks to unfollow a followed merchant, and 1 asks to follow one that is not followed.
        final int is_follow = item.isFollow() ? -1 : 1;
        ApiRequest<String> request = new FollowMerchantRequest(item.getUid(), is_follow);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String s) {
                // The flag changes only after success, which keeps it in step with the server.
                if (is_follow == -1) {
                    item.setFollow(false);
                } else {
                    item.setFollow(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int error, String message) {
                // A failed request leaves the item untouched and shows the message as a toast.
                showToast(message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        request.execute(this);
    }

    @Override
    protected RecyclerViewAdapter<Merchant> createAdapter() {
        // Uses the host activity as the context, so this must run while the fragment is attached.
        merchantAdapter = new MerchantListAdapter(getActivity());
        return merchantAdapter;
    }
}
