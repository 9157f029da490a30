/*
 * Lists a product's name and value properties, one per row. newInstance stores the product,
 * parseIntent reads it, and initView sets up the list and its spacing. loadData then builds the
 * adapter from the product's properties. An empty property list shows one placeholder row instead
 * of an empty screen.
 */
package com.qualedex.application.ui.product;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.R;
import com.qualedex.application.model.Product;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.application.ui.base.BaseFragment;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

public class ProductParamsFragment extends BaseFragment {

    private Product product;
    private ParamsAdapter adapter;
    private RecyclerView recyclerView;

    public static Fragment newInstance(Product product) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);
        Fragment fragment = new ProductParamsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {
        // Needs the recyclerView from initView. A missing product or property list leaves the list
        // with no adapter.
        if (product != null && product.getProps() != null) {
            adapter = new ParamsAdapter(getActivity());
            adapter.setList(product.getProps());
            // The placeholder has an empty name, so the adapter shows its value in the title
            // column with empty content.
            if (product.getProps().size() == 0) {
                Product.PropsBean bean = new Product.PropsBean();
                bean.setPname("");
                bean.setVname("暂无数据");
                adapter.addItem(bean);
            }
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The value 16 is passed as-is and used as pixels by the decoration.
        recyclerView.addItemDecoration(new ParamsSpacingDecoration(16));
    }

    @Override
    protected void parseIntent() {
        product = getArguments().getParcelable("product");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_params;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * 适配器
     */
    private final class ParamsAdapter extends BaseRecyclerAdapter<Product.PropsBean> {

        public ParamsAdapter(Context context) {
            super(context);
        }

        @Override
        protected int onBindItemViewResId() {
            return R.layout.adapter_product_param_item;
        }

        @Override
        protected void onBindItemViewData(RecyclerViewHolder holder, Product.PropsBean item) {
            // With a name, the title shows the name followed by a full-width colon and the content
            // shows the value. Without a name, the value moves into the title and the content is
            // cleared.
            if (!TextUtils.isEmpty(item.getPname())) {
                holder.setText(R.id.tv_title, item.getPname()+"：");
                holder.setText(R.id.tv_content, item.getVname());

            } else {
                holder.setText(R.id.tv_title, item.getVname());
                holder.setText(R.id.tv_content, "");
            }
        }
    }

    /**
     * 间距
     */
    private class ParamsSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ParamsSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The first row gets spacing above and below, and later rows only below. This leaves
            // an equal gap between all rows.
            int layoutPosition = parent.getChildLayoutPosition(view);
            if (layoutPosition == 0) {
                outRect.top = outRect.bottom = spacing;
            } else {
                outRect.bottom = spacing;
            }
        }
    }
}
