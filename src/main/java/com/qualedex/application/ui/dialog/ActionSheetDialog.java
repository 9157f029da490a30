/*
 * Builds the sheet entirely in code. The constructor stacks a hidden title row, a hidden message
 * row, an empty item container and a cancel row, then puts them in a titleless Dialog. setTitle
 * and setMessage fill and reveal their rows. addSheetItem appends clickable rows whose index is
 * fixed when the row is added, and show displays the dialog.
 */
package com.qualedex.application.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.DisplayUtils;

/**
 * Sheet at the bottom of the screen: optional title and message, one row per item, then 取消.
 * A tap on an item closes the sheet and calls its listener with the item's index.
 */
public class ActionSheetDialog {
    private final Context context;
    private final LinearLayout itemsLayout;
    private final TextView titleView;
    private final TextView messageView;
    private final Dialog dialog;

    public ActionSheetDialog(Context context) {
        this.context = context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Title and message rows exist from the start but stay GONE until they get non-empty text,
        // so an unused row takes no space.
        titleView = createRow("", Color.DKGRAY);
        titleView.setVisibility(View.GONE);
        layout.addView(titleView);
        messageView = createRow("", Color.GRAY);
        messageView.setTextSize(13);
        messageView.setVisibility(View.GONE);
        layout.addView(messageView);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(itemsLayout);
        TextView cancelView = createRow("取消", Color.BLACK);
        layout.addView(cancelView);
        dialog = new Dialog(context);
        // Must come before setContentView, because Android refuses a window feature request once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Window settings follow setContentView; gravity BOTTOM pins the sheet to the screen's
        // bottom edge and MATCH_PARENT requests full width.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView createRow(String text, int color) {
        TextView row = new TextView(context);
        // 14 dp converted to pixels on all four sides, so rows keep the same physical size across
        // screen densities.
        int padding = DisplayUtils.dp2px(14);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setTextColor(color);
        row.setText(text);
        return row;
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Null or empty text hides the row again, so setTitle(null) removes a title that was set
        // earlier.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void addSheetItem(String text, SheetItemColor color, final ItemClickListener listener) {
        // The index is the number of items already added, so the first item gets 0 and the second
        // gets 1; being final, it lets each row's listener report its own index.
        final int which = itemsLayout.getChildCount();
        TextView row = createRow(text, Color.parseColor(color.color));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, so it closes even when the
                // listener is null.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        itemsLayout.addView(row);
    }

    public void show() {
        dialog.show();
    }

    public enum SheetItemColor {
        /**
         * Color.parseColor reads this hex string each time a row is created.
         */
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface ItemClickListener {
        void onClick(int which);
    }
}
