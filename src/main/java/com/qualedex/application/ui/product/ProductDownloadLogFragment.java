/*
 * Shows a product's download history as a vertical list, with a header row above the entries and
 * dividers between them. newInstance puts the product in the arguments, and parseIntent reads it
 * back. initView builds the adapter, and loadData requests the logs for the product id and hands
 * the result to that adapter. The adapter therefore has to exist before the response arrives.
 */
package com.qualedex.application.ui.product;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.R;
import com.qualedex.application.model.Product;
import com.qualedex.application.model.ProductDownloadLog;
import com.qualedex.application.ui.base.BaseFragment;
import com.qualedex.application.ui.product.holder.ProductDownloadHeaderHolder;
import com.qualedex.application.widget.DividerItemDecoration;
import com.qualedex.component.widget.recyclerview.HeaderFooterValue;

import java.util.List;

import http.ApiRequest;
import http.RequestCallback;

import request.DownloadLogRequest;

public class ProductDownloadLogFragment extends BaseFragment {
    private Product product;
    /**
     * Created in initView. The success callback writes into it, so initView must run before
     * loadData.
     */
    private ProductDownloadLogAdapter adapter;

    public static Fragment newInstance(Product product) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);
        Fragment fragment = new ProductDownloadLogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses product, which parseIntent must have set before loadData runs.
     */
    private void loadDownloadLogs() {
        ApiRequest<List<ProductDownloadLog>> request = new DownloadLogRequest(product.getId());
        request.setCallback(new RequestCallback<List<ProductDownloadLog>>() {
            // Failures are ignored, so the list keeps showing only its header.
            @Override
            public void onFailure(int errorCode, String message) {
            }

            @Override
            public void onSuccess(List<ProductDownloadLog> productDownloadLogs) {
                // Replaces the whole list with the response and then redraws it. The header added
                // in initView is not part of this list.
                adapter.setList(productDownloadLogs);
                adapter.notifyDataSetChanged();
            }
        });
        request.execute(this);
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The divider is built with a value of 8 for the activity context.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),8));
        adapter = new ProductDownloadLogAdapter(getActivity());
        // The header holder gets an empty HeaderFooterValue and is shown above the log rows.
        adapter.addHeaderViewHolder(ProductDownloadHeaderHolder.class, new HeaderFooterValue());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void parseIntent() {
        product = getArguments().getParcelable("product");
    }

    @Override
    protected void loadData() {
        loadDownloadLogs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_download_log;
    }
}
