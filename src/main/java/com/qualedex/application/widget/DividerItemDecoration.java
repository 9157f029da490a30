package com.qualedex.application.widget;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.R;
import com.qualedex.component.widget.recyclerview.LinearItemDecoration;

/**
 * A divider of heightDp in the divider colour under each row of a vertical list.
 */
public class DividerItemDecoration extends LinearItemDecoration {

    public DividerItemDecoration(Context context, int heightDp) {
        super(context, RecyclerView.VERTICAL, heightDp, ContextCompat.getColor(context, R.color.product_divider), false);
    }
}
