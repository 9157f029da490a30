/*
 * Thin wrappers over android.util.Log that write debug messages, and errors either as plain text
 * or as a throwable with its stack trace.
 */
package logging;

import android.util.Log;

public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
