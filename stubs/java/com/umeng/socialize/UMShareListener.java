// Stand-in for UMeng's UMShareListener: the answer to a share. The stand-in ShareAction never calls
// it by itself; it only keeps it (see ShareAction.getLastOpened()).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
