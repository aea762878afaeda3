// Stand-in for UMeng's PlatformConfig: keeps the app ids and secrets it was given.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;
    private static String qqZoneId;
    private static String qqZoneKey;
    private static String sinaWeiboKey;
    private static String sinaWeiboSecret;
    private static String sinaWeiboRedirectUrl;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        sinaWeiboKey = key;
        sinaWeiboSecret = secret;
        sinaWeiboRedirectUrl = redirectUrl;
    }

    public static String getWeixinId() {
        return weixinId;
    }

    public static String getWeixinSecret() {
        return weixinSecret;
    }

    public static String getQQZoneId() {
        return qqZoneId;
    }

    public static String getQQZoneKey() {
        return qqZoneKey;
    }

    public static String getSinaWeiboKey() {
        return sinaWeiboKey;
    }

    public static String getSinaWeiboSecret() {
        return sinaWeiboSecret;
    }

    public static String getSinaWeiboRedirectUrl() {
        return sinaWeiboRedirectUrl;
    }
}
