/*
 * Lists the products of one state for the management screen, filtered by an optional category
 * picked from a toolbar above the list. Filters are kept in queryParams, which requestPage turns
 * into the request's parameter string. Loading needs the category list first: bindCategories takes
 * it from the application cache, or fetches it, caches it and tries again when it is absent. Only
 * then does the list load start. Picking a toolbar entry updates the category filter and refreshes
 * the list.
 */
package com.qualedex.application.ui.manage;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.qualedex.application.K3Application;
import com.qualedex.application.model.Group;
import com.qualedex.application.model.Product;
import com.qualedex.application.model.ProductCategory;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.application.ui.product.BaseProductListFragment;
import com.qualedex.application.ui.product.ProductManageAdapter;
import com.qualedex.application.util.AppUtils;
import com.qualedex.application.view.TabOptionToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import http.ApiRequest;
import http.RequestCallback;

import z4.ProductCategoryListRequest;
import z4.ProductListRequest;

public class ProductManageListFragment extends BaseProductListFragment {

    /**
     * Resouce
     */
    private TabOptionToolbar categoryToolbar;
    private ProductManageAdapter productManageAdapter;
    /**
     * Holds "state" from initData and, while a category is chosen, "category_id"; each page
     * request is built from its current contents.
     */
    private Map<String, String> queryParams = new HashMap<>();

    /**
     * Value
     */
    // 商品状态: 0在售，1下架，2异常
    private int state;
    /**
     * Null until the categories come from the cache, and toolbar clicks are ignored while it is
     * null.
     */
    private List<ProductCategory> categories;
    /**
     * Id of the chosen category, kept so that bindCategories can reselect it when the toolbar is
     * rebuilt.
     */
    private String categoryId;

    public static Fragment newInstance(int state) {
        Bundle b = new Bundle();
        b.putInt("state", state);
        Fragment fragment = new ProductManageListFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the argument is missing.
        state = getArguments().getInt("state", 0);
        queryParams.put("state", String.valueOf(state));
    }

    @Override
    protected void initView() {
        super.initView();

        categoryToolbar = new TabOptionToolbar(getActivity());
        // The toolbar sits above the list.
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(categoryToolbar);
        column.addView(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootView = column;
        categoryToolbar.setOnSelectedClickListener(new TabOptionToolbar.OnSelectedClickListener() {
            @Override
            public void onClick(int position) {
                if (categories != null) {
                    // Toolbar entry 0 is the extra leading entry covering all categories, so entry
                    // n maps to categories[n - 1]; for example, position 3 picks categories[2].
                    if (position > 0) {
                        queryParams.put("category_id", categoryId = categories.get(position - 1).getId());
                    } else {
                        // Choosing the leading entry drops the filter entirely instead of sending
                        // an empty id.
                        queryParams.remove("category_id");
                        categoryId = null;
                    }
                    refresh();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The product load is deferred until the categories are bound.
        bindCategories();
    }

    private void bindCategories() {
        categories = K3Application.getInstance().getCacheManager().getProductCategories();
        if (categories != null) {
            int index = 0;
            int size = categories.size();
            List<String> strings = new ArrayList<>();
            strings.add("全部");
            for (int i = 0; i < size; i++) {
                ProductCategory category = categories.get(i);
                strings.add(category.getDisplay_name());
                // The selected index is offset by one for the leading entry: if categoryId matches
                // categories[1], index becomes 2. With no match, or no categoryId, the leading
                // entry stays selected.
                if (!TextUtils.isEmpty(categoryId) && categoryId.equals(category.getId())) {
                    index = i + 1;
                }
            }
            categoryToolbar.setSelected(index);
            categoryToolbar.setStrings(strings);
            // Runs only once categories exist, so the first page request always sees a filled
            // toolbar.
            super.loadData();
        } else {
            loadCategories();
        }
    }

    private void loadCategories() {
        ApiRequest<Group<ProductCategory>> request = new ProductCategoryListRequest();
        request.setCallback(new RequestCallback<Group<ProductCategory>>() {
            @Override
            public void onSuccess(Group<ProductCategory> productCategoryPage) {
                K3Application.getInstance().getCacheManager().setProductCategories(productCategoryPage.getList());
                // Calling bindCategories again now finds the cached list and goes on to load the
                // products.
                bindCategories();
            }

            @Override
            public void onFailure(int error, String message) {
                // On failure the product list is not requested.
                showLoadError(message);
            }
        });
        request.execute(this);
    }

    @Override
    protected void requestPage(int page) {
        String params = AppUtils.mapToParams(queryParams);
        // The query carries the state and any category filter gathered in queryParams.
        ApiRequest<Group<Product>> request =  new ProductListRequest(4, page, params, "");
        request.setCallback(new RequestCallback<Group<Product>>() {
            @Override
            public void onSuccess(Group<Product> group) {
                onDataLoaded(group.getList(), group.getTotalSize());
            }

            @Override
            public void onFailure(int error, String message) {
                showLoadError(message);
            }
        });
        request.execute(this);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Keeps a typed reference in addition to the one the base class receives.
        productManageAdapter = new ProductManageAdapter(getActivity());
        return productManageAdapter;
    }
}
