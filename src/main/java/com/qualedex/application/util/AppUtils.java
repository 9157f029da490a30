package com.qualedex.application.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import java.util.Map;

public class AppUtils {

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * The map as a query string: k1=v1&k2=v2, values encoded.
     */
    public static String mapToParams(Map<String, String> map) {
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.append(params.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(Uri.encode(entry.getValue()));
        }
        return params.toString();
    }
}
