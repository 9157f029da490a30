/*
 * Static helpers for the UI: clipboard copy, query-string building, opening a chat link,
 * empty-state views, price styling and checks on whether an app package is installed. The query
 * helpers all go through putParam, which skips empty values and URL-encodes each key and value, so
 * buildParams and mapToParams follow the same rules. None of the methods keep state between calls.
 */
package com.qualedex.application.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qualedex.application.R;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import utils.DisplayUtils;

public class AppUtils {

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Appends key=value (URL-encoded) to a query string; a null or empty value leaves it as it was.
     */
    public static String putParam(String params, String key, String value) {
        // A null query string is treated as empty, so the first pair gets no leading "&";
        // putParam("a=1", "q", "x y") gives "a=1&q=x+y", since URLEncoder turns a space into "+".
        params = params == null ? "" : params;
        if (TextUtils.isEmpty(value)) {
            return params;
        }
        return params + (params.isEmpty() ? "" : "&") + URLEncoder.encode(key, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    public static String buildParams(String params, String key, String value) {
        return putParam(params, key, value);
    }

    public static String mapToParams(Map<String, String> map) {
        String params = "";
        // Pairs follow the map's iteration order, entries with a null or empty value are dropped,
        // and an empty map gives "".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params = putParam(params, entry.getKey(), entry.getValue());
        }
        return params;
    }

    public static void openQq(Context context, String qq) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_qq_chat, qq))));
        } catch (ActivityNotFoundException e) {
            DisplayUtils.showToast("未安装QQ");
        }
    }

    /**
     * A centred text with an optional icon above it; a listener makes it clickable.
     */
    public static View createEmptyView(Context context, String text, Drawable icon, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        view.setOnClickListener(listener);
        // setOnClickListener turns clickability on even for a null listener, so this line must
        // come after it to leave a view without a listener non-clickable.
        view.setClickable(listener != null);
        return view;
    }

    /**
     * Shows the currency sign and the decimals smaller than the whole amount: "￥12.50".
     */
    public static CharSequence formatPrice(String price) {
        SpannableString text = new SpannableString(price);
        int dot = price.indexOf('.');
        // The first character, taken to be the currency sign, and everything from the dot on are
        // drawn at 70%; for "￥12.50" the dot is at index 3, so ".50" shrinks. Without a dot only
        // the sign shrinks.
        text.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (dot > 0) {
            text.setSpan(new RelativeSizeSpan(0.7f), dot, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public static boolean isWeixinInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
