/*
 * Draws a horizontal row of text tabs, one per page title of a ViewPager, with an underline below
 * the current tab that slides toward the next tab during a swipe. setViewPager reads the adapter
 * once to build the tabs and registers the inner PageListener. That listener stores the scroll
 * position and offset that onDraw reads, recolours the tabs and centres the selected one when a
 * page is selected, and then passes every callback on to the listener given to
 * setOnPageChangeListener. The pager needs its adapter before setViewPager is called, because the
 * tab count and titles are read at that point only.
 */
package com.qualedex.application.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qualedex.application.R;

import utils.DisplayUtils;

/**
 * One tab per page title of the pager, with an underline that follows the scroll. Page changes
 * reach the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds one TextView per page in page order, so a child's index equals its page position;
     * onDraw and onPageSelected rely on this.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * Underline thickness in pixels, converted from 2 dp once when the view is built.
     */
    private final int indicatorHeight = DisplayUtils.dp2px(2);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Left page of the current swipe, as last reported by onPageScrolled; together with
     * currentPositionOffset it places the underline.
     */
    private int currentPosition;
    /**
     * Fraction of the swipe from currentPosition toward the next page, from 0 up to but not
     * including 1.
     */
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the container stretch to the strip's width, so the tabs can share spare space
        // through their weights when they all fit.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; clearing this flag is what lets the underline be
        // drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.common_theme));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        // Drops the tabs of any earlier pager so that a second call does not add a second set.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The click listener captures this final copy because it cannot capture the loop
            // variable.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(DisplayUtils.dp2px(12), 0, DisplayUtils.dp2px(12), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // WRAP_CONTENT with weight 1 gives each tab its text width plus an equal share of any
            // leftover width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts the underline under the pager's current page before any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Uses the pager's selected item rather than currentPosition, which during a swipe is
            // the left page and not the selected one.
            int color = i == pager.getCurrentItem() ? R.color.common_theme : R.color.base_tab_text;
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(), color));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs yet, for example before setViewPager, there is nothing to underline.
        if (currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Interpolates both edges toward the next tab: if tab 0 spans 0 to 100, tab 1 spans 100 to
        // 220 and the offset is 0.5, the underline runs from 50 to 160.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Redraws on every scroll step so the underline follows the finger.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles();
            View tab = tabsContainer.getChildAt(position);
            // Scrolls so the selected tab sits in the middle: with a strip 400 wide and a tab at
            // left 500 that is 100 wide, the target is 500 - 150 = 350.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
