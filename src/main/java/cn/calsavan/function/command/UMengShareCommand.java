/*
 * Collects the share title, summary, link, image link and Umeng share listener from the parameter
 * map and passes them to UMengShareReceiver.shareUmeng, which opens the share panel. Sharing
 * progress is reported through that UMShareListener.
 */
package cn.calsavan.function.command;

import android.app.Activity;

import cn.calsavan.function.command.base.Command;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.receiver.UMengShareReceiver;

import com.umeng.socialize.UMShareListener;

import java.util.Map;

/**
 * 友盟分享
 */
public class UMengShareCommand extends Command<Object, UMengShareReceiver> {
    public UMengShareCommand(UMengShareReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> resultListener) {
        Activity activity = (Activity) params.get("cn.ihuoniao.business.Constant.activity");
        // The four text entries must all be present, because toString() on a missing one throws a
        // NullPointerException.
        String title = params.get("cn.ihuoniao.business.Constant.umShareTitle").toString();
        String summary = params.get("cn.ihuoniao.business.Constant.umShareSummary").toString();
        String url = params.get("cn.ihuoniao.business.Constant.umShareUrl").toString();
        String imageUrl = params.get("cn.ihuoniao.business.Constant.umShareImageUrl").toString();
        // This entry is cast rather than converted, so it must hold a UMShareListener or a
        // ClassCastException follows.
        UMShareListener shareListener = (UMShareListener) params.get("cn.ihuoniao.business.Constant.umShareListener");
        receiver.shareUmeng(activity, title, summary, url, imageUrl, shareListener);
    }
}
