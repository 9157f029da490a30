/*
 * Adapter for the home feed that interleaves advert groups with product items in one grid. getItem
 * and getItemCount map each on-screen position to either an advert group or a shifted index into
 * the data list, so both must follow the same slot pattern. The item's type drives
 * getItemViewType, onCreateViewHolder, binding and span size. Type 0 is a one-column product card,
 * type 2 is a banner, and any other type is an advert row. Every non-product item spans the full
 * width.
 */
package com.qualedex.application.ui.product;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.model.Product;
import com.qualedex.application.view.ProductAdvItemView;
import com.qualedex.application.view.ProductBannerItemView;
import com.qualedex.application.view.ProductItemView;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

import f5.FeedItem;

import java.util.List;

public class HomeProductListAdapter extends RecyclerViewAdapter<FeedItem> {

    /**
     * Set only through setAdvertGroups. advertGroupCount caches the list's size, so resizing the
     * list later does not change the slot layout.
     */
    private List<FeedItem> advertGroups;
    private int advertGroupCount;

    public HomeProductListAdapter(Context context) {
        super(context);
    }

    @Override
    public FeedItem getItem(int position) {
        // With no groups, positions map one to one onto the data list.
        if (advertGroupCount == 0) {
            return super.getItem(position);
        }

        // every fifth position shows an advert group while groups remain
        int modPosition = position % 5;
        int avPosition = position / 5;
        if (modPosition == 0 && avPosition < advertGroupCount) {
            return advertGroups.get(avPosition);
        } else {
            // Positions 0, 5, 10 and so on hold groups while groups remain. Example with 2 groups:
            // position 6 has avPosition 1 < 2, so it maps to 6 - 1 - 1 = 4. Position 10 is past
            // the groups, so it maps to 10 - 2 = 8.
            int adjustedPosition = position;
            if (advertGroupCount > avPosition) {
                adjustedPosition = position - avPosition - 1;
            } else {
                adjustedPosition = position - advertGroupCount;
            }
            return super.getItem(adjustedPosition);
        }
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, FeedItem item) {
        if (item.getType() == 0) {
            ProductItemView view = (ProductItemView) holder.getConvertView();
            Product product = item.getProduct();
            // A non-zero cached follow state overrides the product's own flag, with 1 meaning
            // followed and any other non-zero value meaning not followed; 0 leaves the flag as
            // loaded.
            int followState = K3Application.getInstance().getFollowCache().getFollowState(product.getId());
            if (followState != 0) {
                product.setFollow(followState == 1);
            }
            view.setData(item.getProduct());
            // Only product cards get a child click listener, on the follow icon.
            bindItemChildClickListener(holder.getView(R.id.iv_follow), holder);
        } else if (item.getType() == 2) {
            ProductBannerItemView view = (ProductBannerItemView) holder.getConvertView();
            view.setData(item.getBannerAdverts());
        } else {
            ProductAdvItemView view = (ProductAdvItemView) holder.getConvertView();
            view.setData(item.getLeftAdverts(), item.getRightAdverts());
        }
    }

    public void setAdvertGroups(List<FeedItem> items) {
        this.advertGroups = items;
        this.advertGroupCount  = items.size();
    }

    @Override
    public int getItemCount() {
        // One advert slot before every four data items, capped at the number of groups. Example: 12
        // items and 1 group give 12 + min(3, 1) = 13.
        int count = getDataCount();
        // This rounds up: 5 data items give (5 + 3) / 4 = 2 slots.
        int advCount = (count + 3) / 4;
        if (advCount > advertGroupCount) {
            return getDataCount() + advertGroupCount;
        } else {
            return getDataCount() + advCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    protected int onBindItemViewResId() {
        // No layout resource is given, because onCreateViewHolder builds each view in code.
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches. Product cards then take one span and every other type takes the whole row.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItem(position).getType() == 0 ?
                            1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            RecyclerViewHolder holder = new RecyclerViewHolder(mContext, new ProductItemView(mContext));
            // Only product holders get an item click listener bound here, so advert rows and
            // banners are not wired for item clicks.
            bindItemViewClickListener(holder.getConvertView(), holder);
            return holder;
        } else if (viewType == 2) {
            return new RecyclerViewHolder(mContext, new ProductBannerItemView(mContext));
        } else {
            return new RecyclerViewHolder(mContext, new ProductAdvItemView(mContext));
        }
    }
}
