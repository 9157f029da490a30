package b5;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import dialogs.MessageDialog;

/**
 * Explains the quick login: the third-party account gets a new account (a merchant one for type 1)
 * or is bound to an existing one. The button closes the dialog; backing out of it runs the listener.
 */
public class PlatformLoginDialog extends MessageDialog {

    public PlatformLoginDialog(Context context, int type) {
        super(context, 1);
        setTitle("快捷登录");
        setMessage("该第三方账号尚未关联账号，请创建新的" + (type == 1 ? "厂家" : "卖家") + "账号或绑定已有账号");
    }

    public void setOnCancelledListener(final View.OnClickListener listener) {
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onClick(null);
            }
        });
    }
}
