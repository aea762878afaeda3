/*
 * Carries a push token string, set once in the constructor and read through getPushToken.
 */
package cn.calsavan.common.event;

public class EventOnGetPushToken {
    private String pushToken;

    public String getPushToken() {
        return pushToken;
    }

    public EventOnGetPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
