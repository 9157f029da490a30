/*
 * Full-size overlay that holds three stacked panels, loading, empty and error, all built in the
 * constructor. show makes exactly one panel visible and makes the layout itself visible. hide sets
 * only the layout to GONE, and the next show resets all three panels. The texts, the retry
 * button's action and the empty panel can be changed after construction.
 */
package com.qualedex.component.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers its parent with a loading, empty or error state; hidden until one is shown.
 */
public class StatusLayout extends FrameLayout {
    private final TextView loadingText;
    private final TextView emptyText;
    private final TextView errorText;
    private final Button errorButton;
    private final View loadingView;
    private final View errorView;
    /**
     * Not final because setEmptyView replaces it; show compares against its current value.
     */
    private View emptyView;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the layout take touches, so views beneath it do not react while a
        // state is shown.
        setClickable(true);
        setBackgroundColor(Color.WHITE);
        // The text views are kept in fields so the set*Message methods can change them later.
        loadingText = createText("正在加载...");
        loadingView = addState(new ProgressBar(context), loadingText);
        emptyText = createText("暂无数据");
        emptyView = addState(emptyText);
        errorText = createText("加载失败");
        errorButton = new Button(context);
        errorButton.setText("重新加载");
        errorView = addState(errorText, errorButton);
        // Starts hidden until a show method is called.
        hide();
    }

    private TextView createText(String text) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        // The padding is given in pixels, not dp.
        textView.setPadding(0, 24, 0, 24);
        textView.setText(text);
        return textView;
    }

    /**
     * Each panel is a vertical, centred column of its children in the order given, such as the
     * progress bar above the loading text or the error text above the retry button.
     */
    private View addState(View... children) {
        LinearLayout state = new LinearLayout(getContext());
        state.setOrientation(LinearLayout.VERTICAL);
        state.setGravity(Gravity.CENTER);
        for (View child : children) {
            state.addView(child, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        addView(state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return state;
    }

    private void show(View state) {
        // Compares references, so exactly one panel ends up VISIBLE.
        loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(state == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(state == errorView ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    public void hide() {
        // Leaves the panels' visibility unchanged; show sets all three again each time.
        setVisibility(GONE);
    }

    public void setLoadingMessage(String message) {
        loadingText.setText(message);
    }

    public void setEmptyMessage(String message) {
        emptyText.setText(message);
    }

    public void setErrorMessage(String message) {
        errorText.setText(message);
    }

    /**
     * The retry button does nothing until a listener is set here.
     */
    public void setErrorButtonClickListener(View.OnClickListener listener) {
        errorButton.setOnClickListener(listener);
    }

    /**
     * Removes the current empty panel, whether the built-in one or an earlier replacement, before
     * adding the new view.
     */
    public void setEmptyView(View view) {
        removeView(emptyView);
        emptyView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Hidden so it does not appear over another panel before showEmpty is called.
        view.setVisibility(GONE);
    }
}
