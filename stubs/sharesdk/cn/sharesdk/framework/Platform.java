/*
 * Stand-in for the ShareSDK sharing/sign-in service (not the real SDK): a platform such as
 * "Wechat", "WechatMoments" or "QQ". No client app is reached: a share completes when it has a
 * URL or an existing image file to share, else it fails; the listener hears either.
 */
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (!TextUtils.isEmpty(params.url) || (params.imagePath != null && new File(params.imagePath).isFile())) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("title", params.title);
            listener.onComplete(this, ACTION_SHARE, result);
        } else {
            listener.onError(this, ACTION_SHARE, new FileNotFoundException("nothing to share: " + params.imagePath));
        }
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imagePath;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
