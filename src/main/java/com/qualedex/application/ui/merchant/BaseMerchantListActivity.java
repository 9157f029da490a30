/*
 * Base for activities that show merchants in a vertical list; subclasses inherit the layout, the
 * adapter and the click handling. Tapping a row logs an analytics event and opens that merchant's
 * detail page. The row's buttons request supplier contact details, open a map for the merchant, or
 * toggle following. Following requires a login and otherwise opens the login screen. A follow
 * change is applied to the item and redrawn only after the server accepts it.
 */
package com.qualedex.application.ui.merchant;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.Merchant;
import com.qualedex.application.ui.base.BaseListActivity;
import com.qualedex.application.util.AnalyticsUtil;
import com.qualedex.component.widget.recyclerview.LinearItemDecoration;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;

import navigation.Navigator;

import http.ApiRequest;
import http.RequestCallback;

import z4.FollowMerchantRequest;

public abstract class BaseMerchantListActivity extends BaseListActivity<Merchant> {

    /**
     * Resource
     */
    protected MerchantListAdapter merchantAdapter;

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        super.initView();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new LinearItemDecoration(getActivity(),
                RecyclerView.VERTICAL, 8, 0, true));
    }

    @Override
    protected RecyclerViewAdapter<Merchant> createAdapter() {
        // The activity itself is the adapter's context, and the typed field lets subclasses reach
        // MerchantListAdapter methods such as setExtended.
        merchantAdapter = new MerchantListAdapter(this);
        return merchantAdapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        AnalyticsUtil.onLabelEvent(getActivity(), "entershop", "list");
        Merchant item = adapter.getItem(position);
        Navigator.openMerchantDetail(getActivity(), item.getUid());
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // The same position drives every button, and ids other than the three handled ones are
        // ignored.
        Merchant item = adapter.getItem(position);
        switch (view.getId()) {
            case R.id.btn_contact:
                // Null is passed as the second argument of the inherited contact lookup.
                loadSupplierContact(item.getUid(), null);
                break;
            case R.id.btn_location:
                AnalyticsUtil.onEvent(getActivity(), "seller_map");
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
        // Sends -1 when the merchant is already followed and 1 when it is not, so each tap asks
        // for the opposite state.
        final int is_follow = item.isFollow() ? -1 : 1;
        ApiRequest<String> request = new FollowMerchantRequest(item.getUid(), is_follow);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String s) {
                // The local flag follows the value that was sent, and redrawing the whole list
                // refreshes the button text.
                if (is_follow == -1) {
                    item.setFollow(false);
                } else {
                    item.setFollow(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int error, String message) {
                // On failure the item keeps its old state and the server's message is shown.
                showToast(message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        request.execute(this);
    }
}
