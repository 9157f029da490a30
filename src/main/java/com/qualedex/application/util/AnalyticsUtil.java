/* Stand-in for the analytics service: the app's events are written to the log. */
package com.qualedex.application.util;

import android.content.Context;

import logging.Logger;

/**
 * Every event goes to Logger under the Analytics tag; the Context arguments are accepted
 * everywhere but only onResume and onPause read them, for the class's simple name.
 */
public class AnalyticsUtil {

    private static final String TAG = "Analytics";

    public static void onEvent(Context context, String event) {
        Logger.log(TAG, event);
    }

    /**
     * Formats as "event: value"; the label and attribute variants below wrap their extra text in
     * [] and {} so the kinds can be told apart in the log.
     */
    public static void onEvent(Context context, String event, String value) {
        Logger.log(TAG, event + ": " + value);
    }

    public static void onLabelEvent(Context context, String event, String label) {
        Logger.log(TAG, event + " [" + label + "]");
    }

    public static void onAttributeEvent(Context context, String event, String attribute) {
        Logger.log(TAG, event + " {" + attribute + "}");
    }

    public static void onPageStart(String page) {
        Logger.log(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Logger.log(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Logger.log(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Logger.log(TAG, "pause " + context.getClass().getSimpleName());
    }

    /**
     * Errors go to Logger.error instead of Logger.log, under the same tag.
     */
    public static void reportError(Context context, String error) {
        Logger.error(TAG, error);
    }
}
