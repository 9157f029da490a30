package navigation;

import android.content.Context;

import com.qualedex.application.R;

/**
 * Registration happens on the web page named by the url_register setting.
 */
public class RegisterNavigator {

    public static void openRegister(Context context) {
        Navigator.openUrl(context, context.getString(R.string.url_register));
    }

    /** Whether the guide's last page offers its open button. */
    public static boolean isOpenEnabled() {
        return true;
    }
}
