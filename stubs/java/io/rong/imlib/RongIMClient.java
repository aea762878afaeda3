// Stand-in for RongCloud's RongIMClient: no IM server can be reached, so connect accepts any
// non-empty token; the client keeps the connected user, the read receipts sent and, in memory,
// the messages of each conversation (one list per pair of users, shared by both of them).
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    private volatile String currentUserId;
    private final List<ReadReceipt> sentReadReceipts = new ArrayList<>();
    private final Map<String, List<Message>> conversations = new HashMap<>();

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
     * Sends the text from the connected user to targetId and keeps it in their conversation.
     * Answers on the main looper with the message, or NOT_CONNECTED when no user is connected.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, TextMessage content,
                            ResultCallback<Message> callback) {
        final String userId = currentUserId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userId == null) {
                callback.onError(ErrorCode.NOT_CONNECTED);
                return;
            }
            Message message = new Message(userId, content);
            conversation(type, userId, targetId).add(message);
            callback.onSuccess(message);
        });
    }

    /**
     * Answers on the main looper with the messages between the connected user and targetId,
     * oldest first, or NOT_CONNECTED when no user is connected.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId,
                                   ResultCallback<List<Message>> callback) {
        final String userId = currentUserId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userId == null) {
                callback.onError(ErrorCode.NOT_CONNECTED);
                return;
            }
            callback.onSuccess(new ArrayList<>(conversation(type, userId, targetId)));
        });
    }

    private List<Message> conversation(Conversation.ConversationType type, String a, String b) {
        String key = type + ":" + (a.compareTo(b) < 0 ? a + "/" + b : b + "/" + a);
        return conversations.computeIfAbsent(key, k -> new ArrayList<>());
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

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        UNKNOWN, NOT_CONNECTED
    }
}
