/*
 * Shows a product's detail images in a vertical list, with an optional header holding the
 * product's detail text. Everything comes from the product in the arguments, so loadData has
 * nothing to fetch. Tapping an image opens the image browser on the detail images.
 */
package com.qualedex.application.ui.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.R;
import com.qualedex.application.model.Product;
import com.qualedex.application.ui.base.BaseFragment;
import com.qualedex.application.ui.product.holder.ImagesTextHeaderHolder;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;

import data.ImageTextData;

import navigation.Navigator;

import java.util.ArrayList;

public class ProductImagesFragment extends BaseFragment {

    private Product product;
    private RecyclerView recyclerView;
    private ProductImagesAdapter adapter;

    public static ProductImagesFragment newInstance(Product product) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);
        ProductImagesFragment fragment = new ProductImagesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new ProductImagesAdapter(getActivity());
        // The text header is added only when the detail text is non-empty.
        if (!TextUtils.isEmpty(product.getDetail_txt())) {
            adapter.addHeaderViewHolder(ImagesTextHeaderHolder.class, new ImageTextData(product.getDetail_txt()));
        }
        // The detail images list is handed to the adapter, and the click handler reads the same
        // list from the product again.
        adapter.setList(product.getDetail_images());
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is ignored. For a tap at position 3, the first image is removed from
                // a copy of the list and the browser opens at index 2 of that copy, which is the
                // third image of the original list.
                if (position > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(product.getDetail_images());
                    list.remove(0);  //去掉第一张
                    Navigator.startImageBrowser(getActivity(), list, position - 1);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void parseIntent() {
        product = getArguments().getParcelable("product");
    }

    /**
     * Empty because all content comes from the arguments read in parseIntent.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_detail_img;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
