/*
 * Builds a white row of equal-width text items, one per PLATFORMS entry, in a title-less window
 * pinned to the bottom of the screen at full width. A tap on an item closes the sheet, fills
 * ShareSDK share parameters from the constructor arguments and starts the share on that platform.
 * The dialog itself is the fallback action listener.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import com.qualedex.application.util.SharePlatform;
import utils.DisplayUtils;

/**
 * Bottom sheet of share platforms; a tap shares title, text, url and image through ShareSDK. The
 * outcome goes to the listener, or is toasted when there is none.
 */
public class ShareDialog extends Dialog implements PlatformActionListener {

    /**
     * Each entry is {ShareSDK platform name, label}. The first element goes to
     * ShareSDK.getPlatform and the second becomes the item text.
     */
    private static final String[][] PLATFORMS = {{SharePlatform.WECHAT, "微信好友"}, {"WechatMoments", "朋友圈"}, {SharePlatform.QQ, "QQ"}};

    public ShareDialog(Context context, String title, String text, String url, String imagePath, PlatformActionListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        for (String[] platform : PLATFORMS) {
            TextView item = new TextView(context);
            item.setText(platform[1]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, DisplayUtils.dp2px(20), 0, DisplayUtils.dp2px(20));
            // The lambda captures the constructor arguments, so every tap shares the same content.
            item.setOnClickListener(v -> {
                dismiss();
                Platform.ShareParams params = new Platform.ShareParams();
                params.setTitle(title);
                params.setText(text);
                params.setUrl(url);
                params.setImagePath(imagePath);
                Platform p = ShareSDK.getPlatform(platform[0]);
                // When a listener is given, it replaces the dialog entirely and none of the toasts
                // below are shown.
                p.setPlatformActionListener(listener != null ? listener : this);
                p.share(params);
            });
            // A width of 0 with weight 1 splits the row evenly between the items.
            layout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        DisplayUtils.showToast("分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        DisplayUtils.showToast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        DisplayUtils.showToast("分享已取消");
    }
}
