/*
 * Builds a Umeng share and opens the panel for Sina Weibo, QQ, QZone, WeChat and WeChat Moments.
 */
package cn.calsavan.function.receiver;

import android.app.Activity;
import android.text.TextUtils;

import cn.calsavan.function.command.base.Receiver;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMengShareReceiver extends Receiver {
    public void shareUmeng(final Activity activity, String title, String summary, String url, String imageUrl,
                           UMShareListener listener) {
        ShareAction shareAction = new ShareAction(activity);
        UMImage umImage;
        // Falls back to the page link as the image source when no image link is given.
        if (!TextUtils.isEmpty(imageUrl)) {
            umImage = new UMImage(activity, imageUrl);
        } else {
            umImage = new UMImage(activity, url);
        }
        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(umImage);
        web.setDescription(summary);
        // A title of only whitespace, for example "  ", shares just the image; otherwise the web
        // card with title, thumbnail and summary is used. A null title throws a
        // NullPointerException here.
        if (title.trim().length() == 0) {
            shareAction.withMedia(umImage);
        } else {
            shareAction.withMedia(web);
        }
        shareAction.withText(summary);
        shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE);
        // The listener is attached before open() so that it receives the result of the share
        // started here.
        shareAction.setCallback(listener).open();
    }
}
