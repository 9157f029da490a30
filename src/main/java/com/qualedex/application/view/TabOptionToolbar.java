/*
 * Holds one horizontal LinearLayout of TextView tabs inside a HorizontalScrollView. setStrings
 * rebuilds the tabs and reapplies the stored selection, and setSelected marks only the tab at the
 * given position. Each tab's text colour comes from a colour state list, so it can follow that
 * selected flag. A tap calls setSelected before the listener, so the listener already sees the new
 * selection.
 */
package com.qualedex.application.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.application.R;

import java.util.List;

import utils.DisplayUtils;

/**
 * A scrolling row of text tabs, one selected at a time; a tap selects the tab and tells the
 * listener its position.
 */
public class TabOptionToolbar extends HorizontalScrollView {

    private final LinearLayout tabs;
    /**
     * Kept across setStrings; if the new list is shorter than this index, no tab ends up selected.
     */
    private int selected;
    private OnSelectedClickListener listener;

    public TabOptionToolbar(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    public void setStrings(List<String> strings) {
        tabs.removeAllViews();
        for (int i = 0; i < strings.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(strings.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(DisplayUtils.dp2px(12), 0, DisplayUtils.dp2px(12), 0);
            tab.setTextColor(getResources().getColorStateList(R.color.product_tab_text, null));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(position);
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(40)));
        }
        setSelected(selected);
    }

    /**
     * Calling this directly changes the highlight without notifying the listener.
     */
    public void setSelected(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
    }

    public void setOnSelectedClickListener(OnSelectedClickListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedClickListener {
        void onClick(int position);
    }
}
