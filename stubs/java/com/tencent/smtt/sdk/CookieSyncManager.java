// Stand-in for the Tencent X5 SDK's CookieSyncManager: hands on to android.webkit.CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;

@SuppressWarnings("deprecation")
public class CookieSyncManager {

    private final android.webkit.CookieSyncManager mImpl;

    private CookieSyncManager(android.webkit.CookieSyncManager impl) {
        mImpl = impl;
    }

    public static CookieSyncManager createInstance(Context context) {
        return new CookieSyncManager(android.webkit.CookieSyncManager.createInstance(context));
    }

    public void sync() {
        mImpl.sync();
    }
}
