package com.qualedex.application.ui.adapter.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.annotation.LayoutRes;
import com.qualedex.component.widget.recyclerview.HeaderFooterViewHolder;
import com.qualedex.component.widget.recyclerview.RecyclerViewHFViewAdapter;

import java.lang.reflect.Constructor;

/**
 * 列表适配器基类：数据行之上可加由 HeaderFooterViewHolder 绑定的头部
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerViewHFViewAdapter<T> {

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * Inflates the layout named by the holder class's LayoutRes, binds value to it once through a
     * (Context, View) constructor and adds the view as a header.
     */
    @SuppressWarnings("unchecked")
    public void addHeaderViewHolder(Class<? extends HeaderFooterViewHolder> holderClass, Object value) {
        LayoutRes layoutRes = holderClass.getAnnotation(LayoutRes.class);
        View view = mLayoutInflater.inflate(layoutRes.resId(), new LinearLayout(mContext), false);
        try {
            Constructor<? extends HeaderFooterViewHolder> constructor = holderClass.getDeclaredConstructor(Context.class, View.class);
            constructor.setAccessible(true);
            constructor.newInstance(mContext, view).onBind(value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(holderClass.getName(), e);
        }
        addHeaderView(view);
    }
}
