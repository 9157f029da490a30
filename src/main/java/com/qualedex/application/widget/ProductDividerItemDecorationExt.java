package com.qualedex.application.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces product cells: space dp between neighbours, half of it on every side of a cell.
 */
public class ProductDividerItemDecorationExt extends RecyclerView.ItemDecoration {

    private final int half;

    public ProductDividerItemDecorationExt(Context context, int space) {
        half = Math.round(space * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
