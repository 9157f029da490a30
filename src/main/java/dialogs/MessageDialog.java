/*
 * Lays out, top to bottom in one vertical LinearLayout, the title, the message and a right-aligned
 * button row, all created in code. The title stays hidden until setTitle is called. Subclasses use
 * contentLayout to insert views and positiveButton to change its text or click handler.
 * buttonCount only decides whether the cancel button shows.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.DisplayUtils;

/**
 * Title, message and a row of one or two buttons. The second button reads 取消 and closes the
 * dialog; the first runs its listener, or closes the dialog when it has none.
 */
public class MessageDialog extends Dialog {
    /**
     * Children in order are the title (0), the message (1) and the button row (2); a view inserted
     * by a subclass shifts the later indices.
     */
    protected final LinearLayout contentLayout;
    protected final Button positiveButton;
    private final TextView titleView;
    private final TextView messageView;

    public MessageDialog(Context context, int buttonCount) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DisplayUtils.dp2px(20);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(padding, padding, padding, padding / 2);
        // Keeps a short message from shrinking the dialog below 280 dp.
        contentLayout.setMinimumWidth(DisplayUtils.dp2px(280));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setVisibility(View.GONE);
        contentLayout.addView(titleView);
        messageView = new TextView(context);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        contentLayout.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button negativeButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        negativeButton.setText("取消");
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Any count above 1 shows the cancel button; 1 or less leaves only the positive one.
        negativeButton.setVisibility(buttonCount > 1 ? View.VISIBLE : View.GONE);
        buttons.addView(negativeButton);
        positiveButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        positiveButton.setText("确定");
        // Installs the default dismissing handler, so the button works before any listener is set.
        setPositiveButton(null);
        buttons.addView(positiveButton);
        contentLayout.addView(buttons);
        setContentView(contentLayout);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Any call, even with empty text, makes the title view visible; nothing in this class
        // hides it again.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setPositiveButton(int textRes, View.OnClickListener listener) {
        positiveButton.setText(textRes);
        setPositiveButton(listener);
    }

    private void setPositiveButton(final View.OnClickListener listener) {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A given listener replaces the dismiss, so it must close the dialog itself if the
                // dialog should close.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
