/*
 * Fragment version of the product grid: products appear two per row and a tap on a card opens its
 * detail page by id. A tap on a card's child view follows or unfollows the product, or sends a
 * logged-out user to the login screen instead. A non-null user value from the shared view model
 * triggers refresh(), and a non-null product value redraws the rows already loaded.
 */
package com.qualedex.application.ui.product;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.qualedex.application.K3Application;
import com.qualedex.application.model.Product;
import com.qualedex.application.ui.K3UIKit;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.application.ui.base.BaseListFragment;
import com.qualedex.application.ui.viewmodel.FollowManager;
import com.qualedex.application.ui.viewmodel.ProductViewModel;
import com.qualedex.application.ui.viewmodel.UserViewModel;
import com.qualedex.application.widget.ProductDividerItemDecorationExt;

import navigation.Navigator;

import http.ApiRequest;
import http.RequestCallback;

import z4.FollowProductRequest;

public abstract class BaseProductListFragment extends BaseListFragment<Product> {

    private UserViewModel userViewModel;
    private ProductViewModel productViewModel;

    @Override
    protected void initView() {
        super.initView();
        // This runs after super.initView(), so the two-column grid replaces any layout manager the
        // base class installed.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new ProductDividerItemDecorationExt(getActivity(), 8));

        userViewModel = K3UIKit.getViewModel(UserViewModel.class);
        userViewModel.getUserLiveData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                if (o != null) {
                    // Unlike the activity version, this reloads through refresh() without
                    // scrolling to the top first.
                    refresh();
                }
            }
        });

        productViewModel = K3UIKit.getViewModel(ProductViewModel.class);
        productViewModel.getProductLiveData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // Guards against a product value that arrives before the adapter is set.
                if (o != null && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new ProductListAdapter(getActivity());
    }

    @Override
    public void onItemChildClick(View view, int position) {
        if (K3Application.getInstance().getUserManager().isLogin()) {
            toggleFollow(adapter.getItem(position));
        } else {
            Navigator.openLogin(getActivity());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Product product = adapter.getItem(position);
        Navigator.openProductDetail(getActivity(), product.getId());
    }

    /**
     * Sends -1 for a followed product and 1 otherwise. For example, an unfollowed product sends 1
     * and becomes followed only once onSuccess runs. On failure the flag is untouched and the
     * message is shown as a toast.
     */
    private void toggleFollow(final Product product) {
        final int action = product.isFollow() ? -1 : 1;
        ApiRequest<String> request = new FollowProductRequest(product.getId(), action);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String response) {
                if (action == -1) {
                    product.setFollow(false);
                } else {
                    product.setFollow(true);
                }
                // Called after the flag is updated, so the FollowManager gets the new state for
                // this id.
                FollowManager.getInstance().notifyFollowChanged(product.getId(), product.isFollow());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showToast(msg);
            }
        });
        request.execute(this);
    }
}
