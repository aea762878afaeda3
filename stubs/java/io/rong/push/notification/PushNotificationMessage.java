// Stand-in for RongCloud's PushNotificationMessage: one push notification (its JSON push data,
// the title name and when it arrived); Parcelable so it can travel in an Intent.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the push data, target user name and received time are kept and parcelled, unlike
 * RongCloud's class, which also carries fields such as the push content and the sender.
 */
public class PushNotificationMessage implements Parcelable {
    private String pushData;
    private String targetUserName;
    private long receivedTime;

    public PushNotificationMessage() {
    }

    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushData);
        dest.writeString(targetUserName);
        dest.writeLong(receivedTime);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            PushNotificationMessage message = new PushNotificationMessage();
            message.pushData = in.readString();
            message.targetUserName = in.readString();
            message.receivedTime = in.readLong();
            return message;
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
