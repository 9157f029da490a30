package com.qualedex.application.widget.hover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel over the screen: hidden while CLOSE, shown filling its area while FILL.
 */
public class HoverView extends FrameLayout {

    private ViewState state = ViewState.CLOSE;

    public HoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public ViewState getState() {
        return state;
    }

    public void changeState(ViewState state) {
        this.state = state;
        setVisibility(state == ViewState.FILL ? VISIBLE : GONE);
    }
}
