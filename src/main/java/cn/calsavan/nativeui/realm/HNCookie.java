package cn.calsavan.nativeui.realm;

import io.realm.RealmObject;

/**
 * The site cookie of the signed-in user, with its expiry appended (at most one row).
 */
public class HNCookie extends RealmObject {

    private String cookie;

    public HNCookie() {
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
