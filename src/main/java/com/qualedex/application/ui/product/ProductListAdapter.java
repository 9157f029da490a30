/*
 * Binds products to item views built in code, either a horizontal or a vertical variant chosen by
 * the horizontal flag. Before each bind it applies any cached follow state to the product. Taps on
 * the follow icon go through the adapter's child click handling.
 */
package com.qualedex.application.ui.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.Product;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.application.view.ProductItemHorizontalView;
import com.qualedex.application.view.ProductItemView;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

/**
 * 商品列表
 */
public class ProductListAdapter extends BaseRecyclerAdapter<Product> {

    /**
     * Read both when views are built and when they are bound, which casts the view to the matching
     * class. It should therefore be set before any rows are created.
     */
    private boolean horizontal;

    public ProductListAdapter(Context context) {
        super(context);
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @Override
    protected int onBindItemViewResId() {
        // No layout resource is given. getItemView builds a view in code whenever the id is 0 or
        // less.
        return 0;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, Product item) {
        // A cached state of 0 leaves the product's own follow flag unchanged. A state of 1 marks
        // the product followed, and any other nonzero value marks it not followed.
        int followState = K3Application.getInstance().getFollowCache().getFollowState(item.getId());
        if (followState != 0) {
            item.setFollow(followState == 1);
        }

        if (horizontal) {
            ((ProductItemHorizontalView) holder.getConvertView()).setData(item);
        } else {
            ((ProductItemView) holder.getConvertView()).setData(item);
        }
        // Routes taps on the follow icon to the adapter's child click listener for this row.
        bindItemChildClickListener(holder.getView(R.id.iv_follow), holder);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        View view;
        // A positive id uses the base layout inflation. Otherwise the view class matches the
        // horizontal flag.
        if (layoutResId > 0) {
            view = super.getItemView(layoutResId, parent);
        } else {
            if (horizontal) {
                view = new ProductItemHorizontalView(mContext);
            } else {
                view = new ProductItemView(mContext);
            }
        }
        return view;
    }
}
