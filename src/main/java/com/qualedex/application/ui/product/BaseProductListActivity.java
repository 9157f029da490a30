/*
 * Base activity for screens that show products in a two-column grid with a follow toggle on each
 * card. initView adds the divider decoration and subscribes to two shared view models. A non-null
 * user value scrolls to the top and reloads the list, and a non-null product value only redraws
 * the rows already loaded. Tapping a card opens that product's detail page by id. Tapping the
 * card's child view sends a follow or unfollow request, or opens the login screen when no user is
 * logged in.
 */
package com.qualedex.application.ui.product;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.K3Application;
import com.qualedex.application.model.Product;
import com.qualedex.application.ui.K3UIKit;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.application.ui.base.BaseListActivity;
import com.qualedex.application.ui.viewmodel.FollowManager;
import com.qualedex.application.ui.viewmodel.ProductViewModel;
import com.qualedex.application.ui.viewmodel.UserViewModel;
import com.qualedex.application.widget.ProductDividerItemDecorationExt;

import navigation.Navigator;

import http.ApiRequest;
import http.RequestCallback;

import z4.FollowProductRequest;

public abstract class BaseProductListActivity extends BaseListActivity<Product> {

    private UserViewModel userViewModel;
    private ProductViewModel productViewModel;

    @Override
    protected void initView() {
        super.initView();
        recyclerView.addItemDecoration(new ProductDividerItemDecorationExt(getActivity(), 8));

        userViewModel = K3UIKit.getViewModel(UserViewModel.class);
        // The activity is passed as lifecycle owner, so values are delivered only while it is
        // started and the observer is removed when it is destroyed.
        userViewModel.getUserLiveData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                if (o != null) {
                    scrollToTopAndReload();
                }
            }
        });

        productViewModel = K3UIKit.getViewModel(ProductViewModel.class);
        productViewModel.getProductLiveData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // The null check covers a value that arrives before the adapter is set; this only
                // redraws and does not request data again.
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
     * The request direction comes from the product's current flag: a followed product sends -1 and
     * any other sends 1. The flag changes only in onSuccess, so the card keeps its old state until
     * the server answers and stays unchanged on failure.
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
                // Runs after the local flag is set, so the shared FollowManager receives the
                // settled state for this product id.
                FollowManager.getInstance().notifyFollowChanged(product.getId(), product.isFollow());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // On failure the server message is shown and the product flag is left as it was.
                showToast(msg);
            }
        });
        request.execute(this);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new ProductListAdapter(getActivity());
    }
}
