/*
 * Exercises the private chat screen: it connects through HNMsgKit, shows a peer's earlier text,
 * sends the user's own text, and refuses to send empty input or to send while disconnected.
 * connectAs and receiveFrom drive RongIMClient against StandInSite. receiveFrom connects as the
 * peer to send, then reconnects as the user, so the message is already in the conversation when
 * the chat opens. Messages appear as TextViews in chat_ll_messages, received ones left-aligned and
 * sent ones right-aligned. Each test logs out afterwards so no connection carries over to the
 * next.
 */
package cn.calsavan.nativeui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsavan.R;
import cn.calsavan.nativeui.helper.HNMsgKit;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.ui.LoadActivity;
import cn.calsavan.uiplatform.webview.BridgeWebView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSite.start();
    }

    @After
    public void logout() {
        // Drops the connection left by the test, so the next test starts from a disconnected
        // state.
        HNMsgKit.logout();
    }

    /** Connects the chat as this user through HNMsgKit, as appLoginFinish does. */
    public static void connectAs(String userId) {
        // A one-element array, because the anonymous callback can only write through an
        // effectively final reference.
        final boolean[] connected = {false};
        // The token is built from the user id plus ":token", so connecting as "201" passes
        // "201:token".
        HNMsgKit.connect(userId + ":token", new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String id) {
                // Only a success for the same id counts. Connecting as "201" must report "201".
                connected[0] = id.equals(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // idleUntil keeps running pending work until the flag is set; the test fails if idleUntil
        // reports false.
        assertTrue(StandInSite.idleUntil(() -> connected[0]));
    }

    /** The peer, connected as itself, sends a text to the user. */
    public static void receiveFrom(String peerId, String userId, String text) {
        connectAs(peerId);
        // The send result is ignored. The message only has to reach the conversation before the
        // user's own chat loads it.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, userId,
                TextMessage.obtain(text), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message result) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // Reconnects as the receiving user, so the screen opened next belongs to them and not to
        // the peer.
        connectAs(userId);
    }

    public static ViewGroup rows(Activity chat) {
        return chat.findViewById(R.id.chat_ll_messages);
    }

    private static void type(Activity chat, String text) {
        ((TextView) chat.findViewById(R.id.chat_et_input)).setText(text);
        chat.findViewById(R.id.chat_btn_send).performClick();
    }

    private static Activity openChat(String self, String peer) {
        // open only starts the activity. The started intent is taken from the application's shadow
        // and built with setup() to run create, start and resume.
        ChatActivity.open(RuntimeEnvironment.getApplication(), new UserInfo(self, "", null),
                new UserInfo(peer, "", null));
        return Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pageCallOpensChatWithItsMessagesAndSendsOwnText() {
        receiveFrom("202", "201", "你好");
        Activity page = Robolectric.buildActivity(LoadActivity.class).setup().get();
        BridgeWebView webView = page.findViewById(R.id.bwv_content);
        // The page's bridge call carries the two ids as JSON numbers plus callback id "cb1". The
        // resulting chat's title is the peer's id, "202".
        webView.getJsInterface().send("invokePrivateChat", "{\"from\":201,\"to\":202}", "cb1");
        StandInSite.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        // follow builds the activity that the page started.
        Activity chat = StandInSite.follow(page).get();
        // Waits for the one text the peer sent before the chat opened.
        StandInSite.idleUntil(() -> rows(chat).getChildCount() == 1);

        assertEquals("202", ((TextView) chat.findViewById(R.id.screen_tv_title)).getText().toString());
        TextView received = (TextView) rows(chat).getChildAt(0);
        assertEquals("你好", received.getText().toString());
        // getGravity also holds vertical bits, so only the horizontal part is compared.
        assertEquals(Gravity.LEFT, received.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        type(chat, "晚上见");
        StandInSite.idleUntil(() -> rows(chat).getChildCount() == 2);
        TextView sent = (TextView) rows(chat).getChildAt(1);
        assertEquals("晚上见", sent.getText().toString());
        assertEquals(Gravity.RIGHT, sent.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The input is cleared only after a send goes through. The empty-input and logged-out
        // tests show it kept otherwise.
        assertEquals("", ((TextView) chat.findViewById(R.id.chat_et_input)).getText().toString());
        // Kept in the conversation: opened again, the chat shows both.
        Activity again = openChat("201", "202");
        assertTrue(StandInSite.idleUntil(() -> rows(again).getChildCount() == 2));
    }

    @Test
    public void emptyInputSendsNothing() {
        connectAs("211");
        Activity chat = openChat("211", "212");
        type(chat, "");
        type(chat, "  ");
        // Runs any posted work, so a send queued by either click would have added a row before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(chat).getChildCount());
        // The spaces stay in the field: whitespace-only input counts as empty and is neither sent
        // nor cleared.
        assertEquals("  ", ((TextView) chat.findViewById(R.id.chat_et_input)).getText().toString());
    }

    @Test
    public void afterLogoutTheChatSendsNothingAndSaysSo() {
        connectAs("221");
        Activity chat = openChat("221", "222");
        // The chat is already open when the connection drops, so the failure shows up at send
        // time.
        HNMsgKit.logout();
        type(chat, "还在吗");
        // The failure is reported asynchronously, as a toast; the test waits for it before
        // checking.
        StandInSite.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(0, rows(chat).getChildCount());
        // The toast carries the error code's name, here NOT_CONNECTED.
        assertEquals("聊天出错: NOT_CONNECTED", ShadowToast.getTextOfLatestToast());
        assertEquals("还在吗", ((TextView) chat.findViewById(R.id.chat_et_input)).getText().toString());
    }
}
