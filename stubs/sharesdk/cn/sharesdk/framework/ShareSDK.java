/*
 * Stand-in for ShareSDK (not the real SDK): sign-in with a third-party platform is not rebuilt.
 * Each platform reports the identity configured for it by whoever runs the app, in the system
 * property "sharesdk.<platform name>": "userId|unionid|userName|gender|iconUrl", or "cancel", or
 * anything else (or nothing) for an error.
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
