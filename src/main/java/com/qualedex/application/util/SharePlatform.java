package com.qualedex.application.util;

/**
 * Third-party platform names as ShareSDK registers them. QQ gives no union id.
 */
public class SharePlatform {
    public static final String WECHAT = "Wechat";
    public static final String QQ = "QQ";
    public static final String PLATFORM_NO_UNION_ID = QQ;
}
