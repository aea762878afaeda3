/*
 * Moves the login cookie that AccountUtils keeps in Realm into the Tencent smtt CookieManager
 * under HNInitial's base address, and clears it or reads it back there. Both sync methods split
 * the stored string into name/value pairs with splitCookie and write each pair as its own cookie.
 * removeCookie keeps only the site-city entry. Each writer ends by persisting the manager:
 * CookieSyncManager.sync() below Lollipop and flush() on later versions. A missing or empty stored
 * cookie makes both sync methods return without touching the manager.
 */
package cn.calsavan.function.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.calsavan.HNInitial;
import cn.calsavan.nativeui.realm.HNCookie;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CookieUtils {
    private static final String TAG = "CookieUtils";
    private static final String KEY_HN_LOGIN_USER = "HN_login_user";
    private static final String KEY_SITECITY_INFO = "HN_siteCityInfo";

    /**
     * 切換站點
     */
    public static void syncCookieByCity(Context context, String siteCity) {
        HNCookie hnCookie = AccountUtils.getHNCookie();
        if (hnCookie == null) return;
        String hnCookieStr = hnCookie.getCookie();
        if (TextUtils.isEmpty(hnCookieStr)) return;
        CookieManager cookieManager = CookieManager.getInstance();
        // Splits on "; ", so "a=1; HN_siteCityInfo=x" gives the keys "a" and "HN_siteCityInfo"
        // with no leading space.
        Map<String, String> cookieMap = splitCookie(hnCookieStr.trim().split("; "));
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // Clears every cookie in the manager, not only those of the base address, before the
        // stored pairs are written back.
        cookieManager.removeAllCookie();
        for (Map.Entry<String, String> item : cookieMap.entrySet()) {
            // The stored site-city value is replaced by siteCity. If the stored cookie has no
            // HN_siteCityInfo entry, siteCity is never written.
            if (KEY_SITECITY_INFO.equals(item.getKey())) {
                cookieManager.setCookie(HNInitial.getSingleton().getBaseIP(),
                        KEY_SITECITY_INFO + "=" + siteCity);
            } else {
                cookieManager.setCookie(HNInitial.getSingleton().getBaseIP(),
                        item.getKey() + "=" + item.getValue());
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 同步登录人信息到cookie
     */
    public static void syncCookie(Context context) {
        HNCookie hnCookie = AccountUtils.getHNCookie();
        if (hnCookie == null) return;
        String hnCookieStr = hnCookie.getCookie();
        if (TextUtils.isEmpty(hnCookieStr)) return;
        CookieManager cookieManager = CookieManager.getInstance();
        // Splits on ";" alone, so for "a=1; b=2" the second key is " b" with its leading space,
        // unlike in syncCookieByCity.
        Map<String, String> cookieMap = splitCookie(hnCookieStr.trim().split(";"));
        cookieManager.setAcceptCookie(true);
        // Only session cookies are removed here. Persistent cookies already in the manager stay
        // unless a stored pair with the same name overwrites them.
        cookieManager.removeSessionCookie();
        for (Map.Entry<String, String> item : cookieMap.entrySet()) {
            cookieManager.setCookie(HNInitial.getSingleton().getBaseIP(),
                    item.getKey() + "=" + item.getValue());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 清空指定网站Cookie, 保留站点信息
     */
    public static void removeCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Reads the current cookies before they are cleared, so the site entry can be written back
        // afterwards, as stored (not URL-decoded like getCookie()).
        String cookieStr = cookieManager.getCookie(HNInitial.getSingleton().getBaseIP());
        // A null cookie string becomes "", which splits into one empty key. Nothing then matches
        // the site-city key, and no cookie is written back.
        Map<String, String> cookieMap =
                splitCookie((cookieStr == null ? "" : cookieStr).trim().split(";\\s*"));
        cookieManager.removeSessionCookie();
        // removeAllCookie clears every cookie in the manager, so only the HN_siteCityInfo pair
        // read above survives.
        cookieManager.removeAllCookie();
        for (Map.Entry<String, String> item : cookieMap.entrySet()) {
            if (item.getKey().equals(KEY_SITECITY_INFO)) {
                cookieManager.setCookie(HNInitial.getSingleton().getBaseIP(),
                        item.getKey() + "=" + item.getValue());
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 从指定website中获取当前Cookie
     */
    public static String getCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(HNInitial.getSingleton().getBaseIP());
        // Returns an empty string when no cookie exists. Otherwise the result is URL-decoded as
        // UTF-8; a value that can't be decoded (a JavaScript escape()) is returned as it is.
        if (TextUtils.isEmpty(cookieStr)) return "";
        String cookie = cookieStr;
        try {
            cookie = URLDecoder.decode(cookieStr, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return cookie;
    }

    /**
     * 分割cookie字符串
     */
    private static Map splitCookie(String[] allCookies) {
        Map<String, String> cookieMap = new HashMap<>();
        for (String item : allCookies) {
            // Splits at the first "=" only: "k=a=b" gives k→"a=b", and a bare "k" gives k→"". A
            // later duplicate key overwrites an earlier one.
            String[] kv = item.split("=", 2);
            if (kv.length == 1) {
                cookieMap.put(kv[0], "");
            } else {
                cookieMap.put(kv[0], kv[1]);
            }
        }
        return cookieMap;
    }
}
