/*
 * Fills in and handles Rong push notifications using the JSON in their push data. When a
 * notification arrives, its name is taken from sendUser.name, or from the app name when there is
 * no push data. When one is tapped, both users are rebuilt from the JSON, the chat screen opens
 * with them, and a read receipt is sent for that private conversation.
 */
package cn.calsavan.receiver;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.calsavan.R;
import cn.calsavan.nativeui.chat.ChatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongChatNotificationReceiver extends PushMessageReceiver {
    private final String TAG = RongChatNotificationReceiver.class.getSimpleName();

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        String pushJson = pushNotificationMessage.getPushData();
        if (TextUtils.isEmpty(pushJson)) {
            pushNotificationMessage.setTargetUserName(context.getResources().getString(R.string.app_name));
        } else {
            pushNotificationMessage.setTargetUserName(
                    JSON.parseObject(pushJson)
                            .getJSONObject("sendUser").getString("name"));
        }
        // Returning false leaves showing the notification to the push library, which now has the
        // name set above.
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        // Handling a tap needs both sendUser and replyUser, each with id, name and portraitUrl.
        // With empty push data the tap is left to the push service (false).
        if (TextUtils.isEmpty(pushNotificationMessage.getPushData())) return false;
        JSONObject jsonObject = JSON.parseObject(pushNotificationMessage.getPushData());
        JSONObject sendUser = jsonObject.getJSONObject("sendUser");
        JSONObject replyUser = jsonObject.getJSONObject("replyUser");
        String sendId = sendUser.getString("id");
        String sendName = sendUser.getString("name");
        String sendPortrait = sendUser.getString("portraitUrl");
        String replyId = replyUser.getString("id");
        String replyName = replyUser.getString("name");
        String replyPortrait = replyUser.getString("portraitUrl");
        UserInfo sendUserInfo = new UserInfo(sendId, sendName, Uri.parse(sendPortrait));
        UserInfo replyUserInfo = new UserInfo(replyId, replyName, Uri.parse(replyPortrait));
        // replyUser is passed first and sendUser second; replyUser's id is also the target of the
        // read receipt below.
        ChatActivity.openWithNotification(context, replyUserInfo, sendUserInfo);
        // The notification's received time is used as the timestamp of the read receipt.
        RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.PRIVATE, replyId, pushNotificationMessage.getReceivedTime());
        // Returning true tells the push library that the tap has been handled here.
        return true;
    }
}
