/*
 * Shows a private copy of a list of items in a RecyclerView, where every row inflates the one
 * layout resource a subclass returns and is filled by the subclass in onBindItemViewData.
 * onCreateViewHolder inflates a row and attaches click handlers to it, and onBindViewHolder stores
 * the position and passes the item on. The add, remove and set methods change the list first and
 * then send the matching notify call. The three listener fields are shared state that the click
 * handlers read when a click happens.
 */
package com.qualedex.component.widget.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 适用于RecyclerView数据列表适配器
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Built as a new ArrayList by the constructors, so later changes to the caller's list are not
     * seen here; getList hands out this live list itself.
     */
    protected List<T> mDataList;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;

    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    protected OnItemChildClickListener mChildClickListener;

    public RecyclerViewAdapter(Context context) {
        this(context, null);
    }

    public RecyclerViewAdapter(Context context, List<T> dataList) {
        // A null list becomes an empty one, so getItemCount and the add methods never meet null.
        mDataList = (dataList == null ? new ArrayList<T>() : new ArrayList<T>(dataList));
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        View itemView = getItemView(onBindItemViewResId(), parent);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(mContext, itemView);
        // Handlers are attached once per holder, here. A listener that is null at this moment gets
        // no handler on this row, even if it is set later; a non-null listener that is replaced
        // later is picked up, because the handler reads the field when clicked.
        bindItemViewClickListener(itemView, viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecyclerViewHolder) holder).setDataPosition(position);
        onBindItemViewData((RecyclerViewHolder) holder, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    protected abstract int onBindItemViewResId();

    protected abstract void onBindItemViewData(RecyclerViewHolder viewHolder, T item);

    protected void bindItemViewClickListener(View convertView, final RecyclerViewHolder finalViewHolder) {
        if (mOnItemClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = finalViewHolder.getAdapterPosition();
                    // getAdapterPosition returns -1 while the holder is being removed or its
                    // update is pending, so such a click is dropped.
                    if (position < 0) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = finalViewHolder.getAdapterPosition();
                    if (position < 0) {
                        // A dropped long click still returns true, which marks it consumed.
                        return true;
                    }
                    return mOnItemLongClickListener.onItemLongClick(v, position);
                }
            });
        }
    }

    /**
     * Subclasses call this for child views from onBindItemViewData; the listener is checked at
     * click time, so it may be set after binding.
     */
    protected void bindItemChildClickListener(View view, final RecyclerViewHolder finalViewHolder) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = finalViewHolder.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                if (mChildClickListener != null) {
                    mChildClickListener.onItemChildClick(v, position);
                }
            }
        });
    }

    public void addItem(T item) {
        if (item != null) {
            mDataList.add(item);
            notifyItemInserted(mDataList.size() - 1);
        }
    }

    public void addItem(int position, T item) {
        if (item != null) {
            mDataList.add(position, item);
            notifyItemInserted(position);
            // Every row after the insert moves down by one, so they are re-bound to refresh their
            // stored position; e.g. inserting at 2 into 5 items gives size 6 and refreshes 4 rows
            // from 2.
            notifyItemRangeChanged(position, mDataList.size() - position);
        }
    }

    public void removeItem(T item) {
        int position = mDataList.indexOf(item);
        if (position >= 0) {
            // remove(item) drops the first equal element, which is the same index that indexOf
            // found.
            mDataList.remove(item);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mDataList.size() - position);
        }
    }

    public void removeItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException before any notify is sent.
        mDataList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mDataList.size() - position);
    }

    public void addList(List<T> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        // The whole list is refreshed even when dataList is null and nothing was added.
        notifyDataSetChanged();
    }

    public void setList(List<T> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mDataList;
    }

    /**
     * Counts only data items; in subclasses getItemCount may also count extra rows.
     */
    public int getDataCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener childClickListener) {
        mChildClickListener = childClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }
}
