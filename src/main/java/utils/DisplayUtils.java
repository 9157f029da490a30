/*
 * Display helpers and thread helpers. Sizes and colors come from system or application resources,
 * toasts are shown with the application context, and runnables go either to a main-looper Handler
 * or to one shared background thread.
 */
package utils;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.qualedex.application.K3Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DisplayUtils {

    /**
     * Created when the class loads; posting to it from any thread runs the runnable on the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One thread only, so background tasks run one at a time in the order they were submitted.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static int dp2px(float dp) {
        // Uses the system density: at 2.75, 16dp becomes 16*2.75 = 44 pixels, rounded to the
        // nearest whole pixel.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(K3Application.getInstance(), colorRes);
    }

    public static void showToast(String msg) {
        Toast.makeText(K3Application.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static int getScreenWidth() {
        // The width in the current orientation, so it changes when the screen rotates.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = K3Application.getInstance().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // reported as 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void runOnUiThread(Runnable runnable) {
        // post always queues the runnable, so even a call made on the main thread runs it later,
        // not inline.
        MAIN.post(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
