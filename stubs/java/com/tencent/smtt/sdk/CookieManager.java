// Stand-in for the Tencent X5 SDK's CookieManager: hands every call on to android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private static android.webkit.CookieManager impl() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        impl().setAcceptCookie(accept);
    }

    public void removeSessionCookie() {
        impl().removeSessionCookies(null);
    }

    public void removeAllCookie() {
        impl().removeAllCookies(null);
    }

    public void setCookie(String url, String value) {
        impl().setCookie(url, value);
    }

    public String getCookie(String url) {
        return impl().getCookie(url);
    }

    public void flush() {
        impl().flush();
    }
}
