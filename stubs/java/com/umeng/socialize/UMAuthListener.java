// Stand-in for UMeng's UMAuthListener: the answer to a sign-in (getPlatformInfo) or deauthorise
// (deleteOauth) request.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    /**
     * @param action 1 for deleteOauth, 2 for getPlatformInfo
     */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
