package cn.calsavan.nativeui.helper;

import io.rong.imlib.RongIMClient;

/**
 * Facade over the RongCloud IM client used for the private chat.
 */
public class HNMsgKit {

    /**
     * Connects the IM client with the user's chat token; the result arrives in callback.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /**
     * Disconnects and stops receiving messages for the signed-out user.
     */
    public static void logout() {
        RongIMClient.getInstance().logout();
    }
}
