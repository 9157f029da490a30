/* Stand-in for a ShareSDK platform (see ShareSDK.java): showUser reports the configured identity. */
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * The removeCookie flag is ignored here, and only the stored values are cleared; in ShareSDK,
     * passing true also clears the platform's web login cookies.
     */
    public void removeAccount(boolean removeCookie) {
        db.values.clear();
    }

    /**
     * This stub has an empty body and ignores the flag; in ShareSDK, passing true turns off single
     * sign-on through the platform's installed client app.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Answers on another thread, as the SDK does. */
    public void showUser(String account) {
        final String identity = System.getProperty("sharesdk." + name, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] parts = identity.split("\\|", -1);
                if ("cancel".equals(identity)) {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                } else if (parts.length < 5) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException("no " + name + " account configured"));
                } else {
                    String[] keys = {"userID", "unionid", "nickname", "gender", "icon"};
                    for (int i = 0; i < keys.length; i++) {
                        db.values.put(keys[i], parts[i]);
                    }
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>(db.values));
                }
            }
        }).start();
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
