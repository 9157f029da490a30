/*
 * Product detail screen: parseIntent reads the id, and loadData sends ProductDetailRequest with a
 * loading dialog around it. On success the title becomes brand plus article number and four tab
 * pages are built from the returned product. On failure only a toast appears and no pages are set
 * up.
 */
package com.qualedex.application.ui.product;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qualedex.application.R;
import com.qualedex.application.model.Product;
import com.qualedex.application.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.application.ui.base.BaseActivity;
import com.qualedex.application.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import http.RequestCallback;
import request.ProductDetailRequest;

/**
 * Loads the product of the "productId" extra and shows its images, parameters, error report and
 * download log as tabs.
 */
public class ProductDetailActivity extends BaseActivity {

    private String productId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void parseIntent() {
        productId = getIntent().getStringExtra("productId");
    }

    @Override
    protected void loadData() {
        ProductDetailRequest request = new ProductDetailRequest(productId);
        request.setCallback(new RequestCallback<Product>() {
            @Override
            public void onStart() {
                showDefaultLoading();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Product product) {
                // Joins brand and article number with one space, so brand X with number 123 gives
                // the title "X 123".
                setActionBarTitle(product.getBrand() + " " + product.getArticle_number());
                setupPages(product);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
        request.execute(this);
    }

    private void setupPages(Product product) {
        // The add order sets the tab order, and the adapter pairs each fragment with the title at
        // the same index of product_detail_tabs.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(ProductImagesFragment.newInstance(product));
        fragments.add(ProductParamsFragment.newInstance(product));
        fragments.add(ProductComplaintErrorFragment.newInstance(product));
        fragments.add(ProductDownloadLogFragment.newInstance(product));
        ViewPager viewPager = findViewById(R.id.viewPager);
        // The adapter resumes only the visible tab and returns a null title for any position past
        // the end of the titles array.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), fragments, getResources().getStringArray(R.array.product_detail_tabs)));
        PagerSlidingTabStrip tabStrip = findViewById(R.id.indicator);
        // Bound after the adapter is set, so the strip can read the page count and titles from it.
        tabStrip.setViewPager(viewPager);
    }
}
