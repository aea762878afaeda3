package cn.calsavan.nativeui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsavan.R;
import cn.calsavan.nativeui.HNBaseActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * Private chat between the user (self) and one other user (peer): the peer's name (or id when the
 * name is empty) as title, the conversation's messages (self's on the right) and an input whose
 * text the send button sends.
 */
public class ChatActivity extends HNBaseActivity {

    private static final String EXTRA_SELF = "extra self";
    private static final String EXTRA_PEER = "extra peer";

    private UserInfo self;
    private ScrollView messagesSV;
    private LinearLayout messagesLL;
    private EditText inputET;

    public static void open(Context context, UserInfo self, UserInfo peer) {
        context.startActivity(createIntent(context, self, peer));
    }

    /**
     * Opens the chat from a tapped push notification: replyUser is the user of this app, sendUser
     * the one who sent the message. Called from a receiver, so it starts a new task.
     */
    public static void openWithNotification(Context context, UserInfo replyUser, UserInfo sendUser) {
        final Intent intent = createIntent(context, replyUser, sendUser);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Intent createIntent(Context context, UserInfo self, UserInfo peer) {
        final Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_SELF, self);
        intent.putExtra(EXTRA_PEER, peer);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UserInfo peer = getIntent().getParcelableExtra(EXTRA_PEER);
        final FrameLayout content = setTitledContentView(peer == null ? ""
                : TextUtils.isEmpty(peer.getName()) ? peer.getUserId() : peer.getName());
        if (peer == null) {
            return;
        }

        self = getIntent().getParcelableExtra(EXTRA_SELF);
        getLayoutInflater().inflate(R.layout.chat_content, content);
        messagesSV = findViewById(R.id.chat_sv_messages);
        messagesLL = findViewById(R.id.chat_ll_messages);
        inputET = findViewById(R.id.chat_et_input);
        findViewById(R.id.chat_btn_send).setOnClickListener(v -> send(peer.getUserId()));
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                peer.getUserId(), new ChatCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message message : messages) {
                            addRow(message);
                        }
                    }
                });
    }

    /** Sends the input's text (nothing when it is blank) and shows it once sent. */
    private void send(String peerId) {
        final String text = inputET.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, peerId,
                TextMessage.obtain(text), new ChatCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        inputET.setText("");
                        addRow(message);
                    }
                });
    }

    private void addRow(Message message) {
        final TextView row = new TextView(this);
        row.setText(message.getContent().getContent());
        row.setGravity(message.getSenderUserId().equals(self.getUserId()) ? Gravity.END : Gravity.START);
        row.setPadding(0, 12, 0, 12);
        messagesLL.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messagesSV.post(() -> messagesSV.fullScroll(View.FOCUS_DOWN));
    }

    /** A chat call's answer; an error is told in a toast. */
    private abstract class ChatCallback<T> extends RongIMClient.ResultCallback<T> {
        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            Toast.makeText(ChatActivity.this, "聊天出错: " + errorCode, Toast.LENGTH_SHORT).show();
        }
    }
}
