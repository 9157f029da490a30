/*
 * The two states of a HoverView: CLOSE hides it and FILL shows it.
 */
package com.qualedex.application.widget.hover;

public enum ViewState {
    CLOSE, FILL
}
