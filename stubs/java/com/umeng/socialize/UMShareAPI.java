// Stand-in for UMeng's UMShareAPI: no QQ/WeChat/Weibo app can be reached, so sign-in answers
// "not installed" unless a test set a reply; deauthorising always succeeds and is recorded.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> testReplies = new EnumMap<>(SHARE_MEDIA.class);
    private static final List<SHARE_MEDIA> deauthorized = new ArrayList<>();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Answers on the main looper: onStart, then onComplete(platform, 2, reply) when a test set a
     * reply for the platform, else onError(platform, 0, "not installed").
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> reply;
        synchronized (UMShareAPI.class) {
            reply = testReplies.get(platform);
        }
        final Map<String, String> data = reply == null ? null : new HashMap<>(reply);
        post(() -> {
            listener.onStart(platform);
            if (data != null) {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            } else {
                listener.onError(platform, ACTION_AUTHORIZE, new Throwable("not installed"));
            }
        });
    }

    /**
     * Records the platform and answers onComplete(platform, 1, empty map) on the main looper.
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        synchronized (UMShareAPI.class) {
            deauthorized.add(platform);
        }
        post(() -> listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>()));
    }

    /**
     * No platform activity is ever started, so there is no result to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Test hook: the user data getPlatformInfo answers for the platform; null clears it.
     */
    public static synchronized void setTestReply(SHARE_MEDIA platform, Map<String, String> reply) {
        if (reply == null) {
            testReplies.remove(platform);
        } else {
            testReplies.put(platform, new HashMap<>(reply));
        }
    }

    /**
     * Test hook: every platform passed to deleteOauth so far, in call order.
     */
    public static synchronized List<SHARE_MEDIA> getDeauthorized() {
        return new ArrayList<>(deauthorized);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
