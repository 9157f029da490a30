/*
 * Stand-in for the ShareSDK sign-in and sharing service (not the real SDK): gives one Platform per
 * platform name. Sign-in with a third-party platform is not rebuilt: each platform reports the
 * identity configured for it by whoever runs the app, in the system property
 * "sharesdk.<platform name>": "userId|unionid|userName|gender|iconUrl", or "cancel", or anything
 * else (or nothing) for an error. A share completes when it has a URL or an existing image file.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
