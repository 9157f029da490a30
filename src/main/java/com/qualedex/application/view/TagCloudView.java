/*
 * Lays out tag labels as a flow: onMeasure and onLayout walk the children in the same order with
 * the same wrap rule. Each tag is placed after the previous one with a 4dp gap, and a new row
 * starts when the next tag would overflow the width. setTags rebuilds the children as styled
 * TextViews, and the two public setters choose the colour and whether the label is outlined or
 * filled. Because layout repeats the measure pass, the two loops must stay in step.
 */
package com.qualedex.application.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualedex.application.R;

import java.util.List;

import utils.DisplayUtils;

/**
 * Tags as small labels flowing left to right, wrapping onto new rows.
 */
public class TagCloudView extends ViewGroup {

    private final int gap = DisplayUtils.dp2px(4);

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** List rows: outlined tags in the theme colour. */
    public void setMerchantTagList(List<String> tags) {
        setTags(tags, R.color.common_theme, false);
    }

    /** Profile header: filled tags, theme-coloured when highlighted, else grey. */
    public void setMerchantCenterTagList(List<String> tags, boolean highlighted) {
        setTags(tags, highlighted ? R.color.common_theme : R.color.gray_999999, true);
    }

    private void setTags(List<String> tags, int colorRes, boolean filled) {
        removeAllViews();
        // A null list just leaves the view empty.
        if (tags == null) {
            return;
        }
        int color = DisplayUtils.getColor(colorRes);
        for (String tag : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag);
            view.setTextSize(11);
            view.setPadding(gap, gap / 4, gap, gap / 4);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(gap / 2f);
            background.setStroke(1, color);
            // Colour 0 is transparent, so outlined tags show only the 1px stroke.
            background.setColor(filled ? color : 0);
            view.setBackground(background);
            view.setTextColor(filled ? DisplayUtils.getColor(R.color.white) : color);
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit every tag stays on one row.
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 test stops a tag that is wider than the row from wrapping onto an empty
            // row, so it takes a row alone. With maxWidth 100 and three 40px tags, the second tag
            // ends at 84, and the third would reach 88 + 40 = 128, so it wraps.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            // Subtracting gap drops the trailing gap after the last tag on the row.
            width = Math.max(width, x - gap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Wraps against the width the view was actually given.
            if (x > 0 && x + child.getMeasuredWidth() > r - l) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
