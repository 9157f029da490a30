/*
 * Reserves a gap after each row through item offsets and, when a non-zero colour was given, fills
 * that gap by drawing a rectangle below or beside every visible child. The offsets and the
 * painting share one pixel size, converted from dp once in the constructor.
 */
package com.qualedex.component.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import utils.DisplayUtils;

/**
 * Gap of spaceDp after every row of a linear list, painted in color when it is not 0. With
 * spaceBeforeFirst the first row gets the same gap above it.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int space;
    private final boolean spaceBeforeFirst;
    private final Paint paint = new Paint();

    public LinearItemDecoration(Context context, int orientation, int spaceDp) {
        // The short form passes colour 0, which makes onDraw paint nothing, and no leading gap.
        this(context, orientation, spaceDp, 0, false);
    }

    public LinearItemDecoration(Context context, int orientation, int spaceDp, int color, boolean spaceBeforeFirst) {
        this.orientation = orientation;
        this.space = DisplayUtils.dp2px(spaceDp);
        this.spaceBeforeFirst = spaceBeforeFirst;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Uses the adapter position, not the child index, so only the first data row gets the
        // leading gap, even after scrolling; a row being removed reports NO_POSITION (-1) and gets
        // none.
        int before = spaceBeforeFirst && parent.getChildAdapterPosition(view) == 0 ? space : 0;
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, before, 0, space);
        } else {
            outRect.set(before, 0, space, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Colour 0 is fully transparent, so skipping the loop changes nothing on screen.
        if (paint.getColor() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                // The rectangle starts at the child's bottom edge and is space tall, the same area
                // the bottom offset reserves; the leading gap above the first row is not painted.
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            } else {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            }
        }
    }
}
