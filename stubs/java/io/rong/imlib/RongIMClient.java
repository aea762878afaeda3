// Stand-in for RongCloud's RongIMClient: no IM server can be reached, so connect accepts any
// non-empty token and the client only keeps the connected user and the read receipts sent.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    private volatile String currentUserId;
    private final List<ReadReceipt> sentReadReceipts = new ArrayList<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Answers on the main looper: onTokenIncorrect for a null or empty token, else onSuccess with
     * the user id, which is the token's text before the first ':' (the whole token if it has none).
     */
    public static void connect(String token, ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(token)) {
                callback.onTokenIncorrect();
                return;
            }
            int colon = token.indexOf(':');
            String userId = colon > 0 ? token.substring(0, colon) : token;
            INSTANCE.currentUserId = userId;
            callback.onSuccess(userId);
        });
    }

    /**
     * The user id of the last successful connect, or null when not connected.
     */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        currentUserId = null;
    }

    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
        synchronized (sentReadReceipts) {
            sentReadReceipts.add(new ReadReceipt(type, targetId, timestamp));
        }
    }

    /**
     * Test hook: every read receipt sent so far, in call order.
     */
    public List<ReadReceipt> getSentReadReceipts() {
        synchronized (sentReadReceipts) {
            return new ArrayList<>(sentReadReceipts);
        }
    }

    /**
     * One sendReadReceiptMessage call.
     */
    public static class ReadReceipt {
        public final Conversation.ConversationType type;
        public final String targetId;
        public final long timestamp;

        ReadReceipt(Conversation.ConversationType type, String targetId, long timestamp) {
            this.type = type;
            this.targetId = targetId;
            this.timestamp = timestamp;
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        UNKNOWN
    }
}
