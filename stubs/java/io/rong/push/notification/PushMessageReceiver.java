// Stand-in for RongCloud's PushMessageReceiver: turns a push broadcast into a
// PushNotificationMessage and hands it to the subclass by the broadcast's action.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    /**
     * The message is the Parcelable extra "message"; without it, it is built from the extras
     * "pushData", "targetUserName" and "receivedTime" (a String or a long; now when missing).
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setExtrasClassLoader(PushNotificationMessage.class.getClassLoader());
        PushNotificationMessage message = intent.getParcelableExtra("message");
        if (message == null) {
            message = new PushNotificationMessage();
            message.setPushData(intent.getStringExtra("pushData"));
            message.setTargetUserName(intent.getStringExtra("targetUserName"));
            Object time = intent.getExtras() == null ? null : intent.getExtras().get("receivedTime");
            if (time instanceof Number) {
                message.setReceivedTime(((Number) time).longValue());
            } else if (time instanceof String) {
                message.setReceivedTime(Long.parseLong((String) time));
            } else {
                message.setReceivedTime(System.currentTimeMillis());
            }
        }
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_MESSAGE_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, message);
        }
    }

    /**
     * @return true when the subclass handled the notification itself
     */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
