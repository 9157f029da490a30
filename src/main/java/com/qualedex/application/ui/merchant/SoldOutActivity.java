/*
 * Shows a merchant's sold-out products as a vertical list of horizontal product cards, using the
 * intent extra "merchant_id". Pull-to-refresh is turned off, so pages arrive only through the base
 * class calling requestPage with a page number.
 */
package com.qualedex.application.ui.merchant;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.model.Group;
import com.qualedex.application.model.Product;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.application.ui.product.BaseProductListActivity;
import com.qualedex.application.ui.product.ProductListAdapter;

import http.ApiRequest;
import http.RequestCallback;

import api.SoldOutListRequest;

public class SoldOutActivity extends BaseProductListActivity {

    private String merchantId;
    /**
     * Kept as a field so the horizontal setting applies to the same adapter instance that the base
     * list receives.
     */
    private ProductListAdapter adapter;

    @Override
    protected void initView() {
        super.initView();
        createDefaultToolbar("下架商品");
        // Refresh is disabled after super.initView, which presumably sets up refreshLayout, so
        // only paging can trigger requests.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        adapter = new ProductListAdapter(this);
        adapter.setHorizontal(true);
        return adapter;
    }

    @Override
    protected void parseIntent() {
        // Reads "merchant_id" rather than the "id" key used by the other merchant screens.
        merchantId = getIntent().getStringExtra("merchant_id");
    }

    @Override
    protected void requestPage(int pageNumber) {
        // The page number is passed straight through, together with the merchant id, an empty
        // string and 0.
        ApiRequest<Group<Product>> request = new SoldOutListRequest(pageNumber, merchantId, "", 0);
        request.setCallback(new RequestCallback<Group<Product>>() {
            @Override
            public void onSuccess(Group<Product> group) {
                // Unlike NoticeActivity, this does not check group for null and reports
                // getTotalSize rather than a page total.
                onLoadSuccess(group.getList(), group.getTotalSize());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                onLoadFailed(message);
            }
        });
        request.execute(this);
    }

}
