/*
 * Wraps a ViewPager in a FrameLayout and feeds it LoopAdapter. When looping, LoopAdapter stretches
 * the caller's adapter to realCount × LOOP_ROUNDS positions and maps each position back with
 * modulo. Auto-turning is a main-thread Runnable re-posted every interval; attaching restarts it
 * and detaching removes it. Height follows from width / ratio in onMeasure. The indicator is a
 * child view added over the pager that redraws its dots on every page selection.
 */
package com.qualedex.component.widget.ultrapagerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Banner pager: the pages of a PagerAdapter at a width:height ratio, looping without end and
 * turning by themselves while attached when asked, with a row of dots marking the current page.
 */
public class UltraPagerView extends FrameLayout {

    /**
     * Multiplier for the looping page count. Starting halfway, 500 rounds in, leaves about 500
     * rounds of swipes each way; for example, 4 pages give 4000 positions and a start at 2000.
     */
    private static final int LOOP_ROUNDS = 1000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerAdapter adapter;
    private boolean infiniteLoop;
    private int autoScrollInterval;
    private float ratio;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            // Takes the count from the looping adapter. With 4 pages and looping off the count is
            // 4, so page 3 goes to 0. With looping on the count is 4000, so position 3999 goes to
            // 0.
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            // Re-posts itself even when there is nothing to turn, so the cycle runs until
            // setAutoScroll or a detach removes it.
            handler.postDelayed(this, autoScrollInterval);
        }
    };

    public UltraPagerView(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Pages always turn sideways (ViewPager), the only orientation callers ask for.
     */
    public void setOrientation(int orientation) {
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        // A new LoopAdapter is made on each call. It reads this.adapter and infiniteLoop when
        // asked, so a later setInfiniteLoop changes its count.
        viewPager.setAdapter(new LoopAdapter());
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        if (viewPager.getAdapter() != null) {
            // Must come before setCurrentItem, because ViewPager clamps the target to the
            // adapter's count, which must already include the loop rounds. For example, 5 looping
            // pages jump to 2500, and 2500 % 5 lands on page 0.
            viewPager.getAdapter().notifyDataSetChanged();
            int count = realCount();
            viewPager.setCurrentItem(infiniteLoop && count > 1 ? count * (LOOP_ROUNDS / 2) : 0, false);
        }
    }

    public void setAutoScroll(int intervalMillis) {
        autoScrollInterval = intervalMillis;
        // Removing first keeps at most one pending post however often this is called. While
        // detached only the interval is stored, and onAttachedToWindow starts it.
        handler.removeCallbacks(autoScroll);
        // An interval of 0 or less stops auto-turning.
        if (intervalMillis > 0 && isAttachedToWindow()) {
            handler.postDelayed(autoScroll, intervalMillis);
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /**
     * Pages fill the pager, whose height setRatio sets.
     */
    public void setItemRatio(float itemRatio) {
    }

    /**
     * Every page turn, by hand or by itself, takes this long.
     */
    public void setScrollTime(final int millis) {
        try {
            // Replaces ViewPager's private scroller with one that ignores the duration ViewPager
            // computes and always uses millis. If the field cannot be reached, the catch leaves
            // the default timing in place.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, millis);
                }
            });
        } catch (ReflectiveOperationException e) {
            // keeps ViewPager's own timing
        }
    }

    public IndicatorBuilder initIndicator() {
        return new IndicatorBuilder();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            // Forces the height to width / ratio; for example, a width of 1080 px and a ratio of
            // 2.5 give exactly 432 px. A ratio of 0 or less leaves the parent's spec as it is.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts with the stored interval; an interval of 0 posts nothing.
        setAutoScroll(autoScrollInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending turn so the Runnable, which holds this view, is not re-posted while
        // detached.
        handler.removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    private int realCount() {
        // Returns 0 before setAdapter, which also makes LoopAdapter report no pages.
        return adapter == null ? 0 : adapter.getCount();
    }

    private class LoopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Looping needs at least two pages; a single page keeps count 1.
            return infiniteLoop && realCount() > 1 ? realCount() * LOOP_ROUNDS : realCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Maps the stretched position back to a real page; with 4 pages, position 2001 becomes
            // page 1.
            return adapter.instantiateItem(container, position % realCount());
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            adapter.destroyItem(container, position % realCount(), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Forwards the real adapter's answer, so POSITION_UNCHANGED and POSITION_NONE keep
            // their meaning after notifyDataSetChanged.
            return adapter.getItemPosition(object);
        }
    }

    /**
     * A row of dots for the pages of the real adapter; the current page's dot takes the focus colour.
     */
    public class IndicatorBuilder extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int focusColor;
        private int normalColor;
        private int padding;
        private int radius;
        /**
         * Defaults to bottom centre of the pager unless setGravity is called.
         */
        private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        private final int[] margin = new int[4];

        IndicatorBuilder() {
            super(UltraPagerView.this.getContext());
        }

        public IndicatorBuilder setOrientation(int orientation) {
            return this;
        }

        public IndicatorBuilder setFocusColor(int color) {
            focusColor = color;
            return this;
        }

        public IndicatorBuilder setNormalColor(int color) {
            normalColor = color;
            return this;
        }

        public IndicatorBuilder setIndicatorPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public IndicatorBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public IndicatorBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public IndicatorBuilder setMargin(int left, int top, int right, int bottom) {
            margin[0] = left;
            margin[1] = top;
            margin[2] = right;
            margin[3] = bottom;
            return this;
        }

        public void build() {
            // The gravity places the dots within the FrameLayout. They are added after the pager,
            // so they are drawn on top of it.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
            params.setMargins(margin[0], margin[1], margin[2], margin[3]);
            UltraPagerView.this.addView(this, params);
            // Redraws only when ViewPager reports a new selected page, not while a drag is in
            // progress.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    invalidate();
                }
            });
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Size ignores the measure specs. The width is count dots of diameter 2r plus padding
            // between neighbours: 3 pages, radius 4 and padding 6 give 3·8 + 2·6 = 36 px wide and
            // 8 px tall.
            int length = realCount() * 2 * radius + Math.max(0, realCount() - 1) * padding;
            setMeasuredDimension(length, 2 * radius);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = realCount();
            for (int i = 0; i < count; i++) {
                // The pager position modulo the real count picks the lit dot; looped position 2001
                // with 4 pages lights dot 1.
                paint.setColor(i == viewPager.getCurrentItem() % count ? focusColor : normalColor);
                // The centre x of dot i is r + i·(2r + padding), so dots sit padding apart from
                // the left edge, all at y = r.
                canvas.drawCircle(radius + i * (2 * radius + padding), radius, radius, paint);
            }
        }
    }
}
