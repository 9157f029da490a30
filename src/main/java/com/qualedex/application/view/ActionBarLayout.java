/*
 * Builds an action bar's content in code as a FrameLayout whose three children are placed by
 * gravity, so the title is centred across the whole bar rather than between the icons. Each icon
 * sits in a 48dp square with 12dp padding, leaving a 24dp image. The right icon starts hidden and
 * appears only once setRightImageIcon gives it an image and a listener; setTitle sets the text and
 * the back icon's listener together.
 */
package com.qualedex.application.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.qualedex.application.R;

import utils.DisplayUtils;

/**
 * Action bar content: a back icon on the left, the centred title and an optional icon on the right.
 */
public class ActionBarLayout extends FrameLayout {
    private final ImageView backView;
    private final TextView titleView;
    private final ImageView rightView;

    public ActionBarLayout(Context context) {
        super(context);
        // ActionBar.LayoutParams is the type an action bar's custom view expects.
        setLayoutParams(new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = DisplayUtils.dp2px(48);
        int padding = DisplayUtils.dp2px(12);
        backView = new ImageView(context);
        backView.setImageResource(R.mipmap.actionbar_back);
        backView.setPadding(padding, padding, padding, padding);
        addView(backView, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = new ImageView(context);
        rightView.setPadding(padding, padding, padding, padding);
        rightView.setVisibility(GONE);
        addView(rightView, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * The listener runs on a tap of the back icon.
     */
    public void setTitle(String title, View.OnClickListener backListener) {
        titleView.setText(title);
        // A null listener leaves the back icon doing nothing on tap.
        backView.setOnClickListener(backListener);
    }

    public void setRightImageIcon(int iconRes, View.OnClickListener listener) {
        rightView.setImageResource(iconRes);
        rightView.setOnClickListener(listener);
        rightView.setVisibility(VISIBLE);
    }
}
