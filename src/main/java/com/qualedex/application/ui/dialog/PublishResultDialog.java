/*
 * Result dialog: the constructor builds a non-cancelable shell with a close button, and show(List)
 * adds one coloured text row per result and then opens it.
 */
package com.qualedex.application.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qualedex.application.R;
import com.qualedex.application.http.model.PublishResultResponse;

import java.util.List;

/**
 * One row per published account (title and message, green on success, red on failure); closing it
 * tells the listener.
 */
public class PublishResultDialog extends Dialog {

    public PublishResultDialog(Context context, ResultCloseListener listener) {
        super(context);
        setContentView(R.layout.dialog_publish_result);
        // Back presses and outside touches do not close it, so the close button is the way the
        // user dismisses it and the listener hears of it.
        setCancelable(false);
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            dismiss();
            // Runs after dismiss, and the listener is called without a null check, so the
            // constructor needs a non-null one.
            listener.onClose();
        });
    }

    public void show(List<PublishResultResponse> results) {
        LinearLayout container = findViewById(R.id.ll_results);
        // Rows are appended to whatever the container already holds, so calling show(List) twice
        // on one dialog lists both batches.
        for (PublishResultResponse result : results) {
            TextView row = new TextView(getContext());
            // Each row reads as the title, a full-width colon, then the message.
            row.setText(result.getTitle() + "：" + result.getMsg());
            row.setTextColor(ContextCompat.getColor(getContext(), result.isSuccess() ? R.color.publish_success : R.color.publish_failure));
            container.addView(row);
        }
        show();
    }

    public interface ResultCloseListener {
        void onClose();
    }
}
