/*
 * Every overload ends in the String-based createConfirmDialog, which builds a platform
 * AlertDialog. The int overloads resolve string resources first, and the alert form passes no
 * negative button. wrap adapts a View listener to the dialog callback by handing it the pressed
 * button.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * Alert and confirm dialogs. A tap on a button runs its listener, when there is one, and closes the
 * dialog. An empty title leaves the dialog without one.
 */
public class DialogHelper {

    public static Dialog createAlertDialog(Context context, String buttonText, View.OnClickListener listener,
                                           String title, String message) {
        // Null negative text means the builder gets no negative button, so only one button shows.
        return createConfirmDialog(context, buttonText, listener, null, null, title, message);
    }

    public static Dialog createConfirmDialog(Context context, int positiveRes, View.OnClickListener positiveListener,
                                             int negativeRes, View.OnClickListener negativeListener,
                                             String title, String message) {
        // Both ids go through getString, so each must name a string resource.
        return createConfirmDialog(context, context.getString(positiveRes), positiveListener,
                context.getString(negativeRes), negativeListener, title, message);
    }

    /**
     * Same as the overload above with title and message placed first; only the parameter order
     * differs.
     */
    public static Dialog createConfirmDialog(Context context, String title, String message,
                                             int positiveRes, View.OnClickListener positiveListener,
                                             int negativeRes, View.OnClickListener negativeListener) {
        return createConfirmDialog(context, positiveRes, positiveListener, negativeRes, negativeListener, title, message);
    }

    public static Dialog createConfirmDialog(Context context, String positiveText, View.OnClickListener positiveListener,
                                             String negativeText, View.OnClickListener negativeListener,
                                             String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, wrap(positiveListener));
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, wrap(negativeListener));
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    /**
     * The View passed on is the Button for which (positive or negative), so the listener can read
     * its text or id.
     */
    private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener does nothing here; AlertDialog still closes itself after the
                // button callback.
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
