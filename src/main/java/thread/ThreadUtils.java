/*
 * Hands the runnable to DisplayUtils.runOnUiThread, which queues it on the main looper.
 */
package thread;

import utils.DisplayUtils;

public class ThreadUtils {

    public static void runOnUiThread(Runnable runnable) {
        DisplayUtils.runOnUiThread(runnable);
    }
}
