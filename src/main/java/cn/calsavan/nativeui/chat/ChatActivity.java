package cn.calsavan.nativeui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.calsavan.R;
import cn.calsavan.nativeui.HNBaseActivity;

import io.rong.imlib.model.UserInfo;

/**
 * Private chat between the user (self) and one other user (peer). For now it shows the peer's
 * name (or id when the name is empty) as its title.
 */
public class ChatActivity extends HNBaseActivity {

    private static final String EXTRA_SELF = "extra self";
    private static final String EXTRA_PEER = "extra peer";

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
        setContentView(R.layout.screen_titled);
        findViewById(R.id.screen_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.screen_iv_back).setOnClickListener(v -> onBackPressed());

        final UserInfo peer = getIntent().getParcelableExtra(EXTRA_PEER);
        if (peer == null) {
            return;
        }
        ((TextView) findViewById(R.id.screen_tv_title)).setText(
                TextUtils.isEmpty(peer.getName()) ? peer.getUserId() : peer.getName());
    }
}
