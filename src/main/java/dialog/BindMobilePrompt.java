package dialog;

import android.content.Context;
import android.view.View;

import dialogs.MessageDialog;

/**
 * Tells a user whose mobile is not verified to bind one; the button runs the listener.
 */
public class BindMobilePrompt extends MessageDialog {

    public BindMobilePrompt(Context context) {
        super(context, 1);
        setCancelable(false);
        setTitle("绑定手机");
        setMessage("您的账号还未绑定手机号，请先绑定手机号");
    }

    public void setOnBindClickListener(final View.OnClickListener listener) {
        positiveButton.setText("去绑定");
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
    }
}
