/*
 * Extends the list adapter with at most one header row and one footer row, each a vertical
 * LinearLayout created by the first addHeaderView or addFooterView call, stacking every view added
 * to it. Adapter positions run: header if present, then data items, then footer if present.
 * getItemViewType picks the row type, and every data-facing method shifts by getHeaderViewsCount
 * to convert between adapter and data positions. Header and footer take a full row: in
 * GridLayoutManager through a span lookup installed when the adapter is attached, in
 * StaggeredGridLayoutManager through the full-span flag set as each row attaches.
 */
package com.qualedex.component.widget.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class RecyclerViewHFViewAdapter<T> extends RecyclerViewAdapter<T> {
    /**
     * Nonzero, so they differ from the 0 that data rows get from the default getItemViewType.
     */
    protected static final int VIEW_TYPE_HEADER = 273;
    protected static final int VIEW_TYPE_FOOTER = 274;

    /**
     * Each stays null until its first view is added; a non-null container is what makes its count
     * 1.
     */
    private LinearLayout mHeaderViewContainer, mFooterViewContainer;
    private int mExternalHeaderViewsCount;

    public RecyclerViewHFViewAdapter(Context context) {
        super(context);
    }

    public RecyclerViewHFViewAdapter(Context context, List<T> dataList) {
        super(context, dataList);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = null;
        switch (viewType) {
            case 0:
                // Data rows get no click handlers here; they are attached in onBindViewHolder
                // instead.
                holder = new RecyclerViewHolder(mContext, getItemView(onBindItemViewResId(), parent));
                break;
            case VIEW_TYPE_HEADER:
                // The single container is the holder's itemView itself; there is only one header
                // row, so only one such holder is needed.
                holder = new RecyclerViewHolder(mContext, mHeaderViewContainer);
                break;
            case VIEW_TYPE_FOOTER:
                holder = new RecyclerViewHolder(mContext, mFooterViewContainer);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With a header, adapter position 3 maps to data index 2. The header row gets -1 and the
        // footer row gets the data size; those values are stored, but only data rows read an item.
        int dataPosition = position - getHeaderViewsCount();
        ((RecyclerViewHolder) holder).setDataPosition(dataPosition);
        if (holder.getItemViewType() == 0) {
            onBindItemViewData((RecyclerViewHolder) holder, getItem(dataPosition));
            // Handlers are reattached on every bind, so listeners set after the holders were
            // created take effect at the row's next bind.
            bindItemViewClickListener(holder.itemView, (RecyclerViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        // E.g. 5 items with both a header and a footer give 7 rows.
        return mDataList.size() + getHeaderViewsCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        int normalItemCount = mDataList.size();
        int numFooters = getFooterViewsCount();
        // With a header and 5 items, position 0 is the header, 1 to 5 are data, and 6 is the
        // footer.
        if (getHeaderViewsCount() != 0 && position < getHeaderViewsCount()) {
            return VIEW_TYPE_HEADER;
        } else if (numFooters != 0 && position >= (getHeaderViewsCount() + normalItemCount)) {
            return VIEW_TYPE_FOOTER;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // Replaces any span lookup already set; e.g. with spanCount 3, header and footer get 3
            // spans and each data row gets 1.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The lookup receives adapter positions, so the type comes straight from
                    // getItemViewType with no header shift.
                    int itemViewType = getItemViewType(position);
                    if (isFullSpanType(itemViewType)) {
                        return gridManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int itemViewType = holder.getItemViewType();
        // A staggered grid has no span lookup, so each header or footer holder is flagged as it
        // attaches.
        if (isFullSpanType(itemViewType)) {
            setFullSpan(holder);
        }
    }

    public void addHeaderView(View view) {
        if (view == null) {
            throw new RuntimeException("header is null");
        }
        ensureHeaderViewContainer();
        mHeaderViewContainer.addView(view);
        // A full refresh is used because the first header inserts a row and shifts every position;
        // later header views only grow the existing row.
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if (view == null) {
            throw new RuntimeException("footer is null");
        }
        ensureFooterViewContainer();
        mFooterViewContainer.addView(view);
        notifyDataSetChanged();
    }

    @Override
    protected void bindItemViewClickListener(View convertView, final RecyclerViewHolder finalViewHolder) {
        if (mOnItemClickListener != null) {
            // Attaches to holder.itemView, which is the same view passed in as convertView from
            // onBindViewHolder.
            finalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header offset turns adapter position 1 into data index 0; -1 from a
                    // pending holder becomes -2 and is dropped.
                    int dataPosition = finalViewHolder.getAdapterPosition() - getHeaderViewsCount();
                    if (dataPosition < 0) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(v, dataPosition);
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            finalViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int dataPosition = finalViewHolder.getAdapterPosition() - getHeaderViewsCount();
                    if (dataPosition < 0) {
                        // A dropped long click still returns true, which marks it consumed.
                        return true;
                    }
                    return mOnItemLongClickListener.onItemLongClick(v, dataPosition);
                }
            });
        }
    }

    @Override
    protected void bindItemChildClickListener(View view, final RecyclerViewHolder finalViewHolder) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dataPosition = finalViewHolder.getAdapterPosition() - getHeaderViewsCount();
                if (dataPosition < 0) {
                    return;
                }
                if (mChildClickListener != null) {
                    mChildClickListener.onItemChildClick(v, dataPosition);
                }
            }
        });
    }

    @Override
    public void addItem(T item) {
        if (item != null) {
            mDataList.add(item);
            // E.g. with a header, adding a 4th item (data index 3) notifies adapter position 4.
            notifyItemInserted(mDataList.size() - 1 + getHeaderViewsCount());
        }
    }

    @Override
    public void addItem(int position, T item) {
        if (item != null) {
            mDataList.add(position, item);
            notifyItemInserted(getHeaderViewsCount() + position);
            // The count is the number of items from the inserted one to the end of the data, which
            // covers every shifted row before the footer.
            notifyItemRangeChanged(getHeaderViewsCount() + position, mDataList.size() - position);
        }
    }

    @Override
    public void removeItem(T item) {
        int position = mDataList.indexOf(item);
        if (position >= 0) {
            mDataList.remove(item);
            notifyItemRemoved(getHeaderViewsCount() + position);
            notifyItemRangeChanged(getHeaderViewsCount() + position, mDataList.size() - position);
        }
    }

    @Override
    public void removeItem(int position) {
        mDataList.remove(position);
        notifyItemRemoved(getHeaderViewsCount() + position);
        notifyItemRangeChanged(getHeaderViewsCount() + position, mDataList.size() - position);
    }

    public int getFooterViewsCount() {
        // Only 0 or 1, since all footer views share a single row.
        return mFooterViewContainer == null ? 0 : 1;
    }

    public int getHeaderViewsCount() {
        return mHeaderViewContainer == null ? 0 : 1;
    }

    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The params are null before the row is laid out, and params from other layout managers
        // are left as they are.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    protected boolean isFullSpanType(int itemViewType) {
        return itemViewType == VIEW_TYPE_HEADER || itemViewType == VIEW_TYPE_FOOTER;
    }

    public void setExternalHeaderViewsCount(int headerViewsCount) {
        this.mExternalHeaderViewsCount = headerViewsCount;
    }

    private void ensureFooterViewContainer() {
        if (mFooterViewContainer == null) {
            mFooterViewContainer = new LinearLayout(mContext);
            // Vertical orientation stacks the views in the order they were added; a MATCH_PARENT
            // width spans the list.
            mFooterViewContainer.setOrientation(LinearLayout.VERTICAL);
            mFooterViewContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void ensureHeaderViewContainer() {
        if (mHeaderViewContainer == null) {
            mHeaderViewContainer = new LinearLayout(mContext);
            // Built like the footer container: vertical, full width, and as tall as its content.
            mHeaderViewContainer.setOrientation(LinearLayout.VERTICAL);
            mHeaderViewContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
