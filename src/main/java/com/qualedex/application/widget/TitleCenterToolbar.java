/*
 * Moves the toolbar title into its own TextView child, which is centred in the bar. setTitle,
 * getTitle and setTitleTextColor go to the base Toolbar while that view is still null during the
 * base constructor, and go to the centred view afterwards. The constructor takes any title the
 * base constructor has already set, clears it from the base, and puts it in the centred view.
 */
package com.qualedex.application.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar whose title sits in the middle instead of after the navigation icon.
 */
public class TitleCenterToolbar extends Toolbar {
    private TextView titleView;

    public TitleCenterToolbar(Context context) {
        this(context, null);
    }

    public TitleCenterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Gravity.CENTER in the Toolbar layout params centres the view across the whole bar rather
        // than after the navigation icon.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        CharSequence title = super.getTitle();
        // Clearing the base title keeps the text from being drawn twice, once by Toolbar and once
        // by titleView.
        super.setTitle(null);
        titleView.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The Toolbar constructor sets the XML title before titleView exists.
        if (titleView == null) {
            super.setTitle(title);
        } else {
            titleView.setText(title);
        }
    }

    @Override
    public CharSequence getTitle() {
        return titleView == null ? super.getTitle() : titleView.getText();
    }

    @Override
    public void setTitleTextColor(int color) {
        if (titleView == null) {
            super.setTitleTextColor(color);
        } else {
            titleView.setTextColor(color);
        }
    }
}
