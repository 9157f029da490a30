/*
 * A one-button MessageDialog whose setRetryAfter starts a once-per-second main-thread countdown on
 * the positive button.
 */
package dialogs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Message with one button that stays disabled, counting down, until the retry time is over.
 */
public class RetryDialog extends MessageDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: setRetryAfter(3) shows 3s, 2s and 1s a second apart, then re-enables the
            // button on the fourth run, about 3 s after the call.
            if (secondsLeft > 0) {
                positiveButton.setEnabled(false);
                positiveButton.setText("确定(" + secondsLeft + "s)");
                secondsLeft--;
                handler.postDelayed(this, 1000);
            } else {
                positiveButton.setEnabled(true);
                positiveButton.setText("确定");
            }
        }
    };

    public RetryDialog(Context context) {
        super(context, 1);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setRetryAfter(int seconds) {
        // Cancels any running countdown so two never tick at once.
        handler.removeCallbacks(tick);
        secondsLeft = seconds;
        tick.run();
    }

    @Override
    public void dismiss() {
        // Stops the countdown so it does not keep posting after the dialog closes.
        handler.removeCallbacks(tick);
        super.dismiss();
    }
}
