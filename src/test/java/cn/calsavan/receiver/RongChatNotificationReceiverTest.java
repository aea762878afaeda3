/*
 * Tests RongChatNotificationReceiver. When a notification arrives, the message gets the sending
 * user's name from the push data as its title, or the app name when the data is empty. A click
 * broadcast carrying push data opens ChatActivity for the sender and sends a private read receipt
 * stamped with the received time. A click with empty push data returns false and starts nothing.
 * logout runs after each test so that chat sign-in does not carry over.
 */
package cn.calsavan.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import cn.calsavan.R;
import cn.calsavan.nativeui.chat.ChatActivity;
import cn.calsavan.nativeui.chat.ChatActivityTest;
import cn.calsavan.nativeui.helper.HNMsgKit;
import cn.calsavan.testing.StandInSite;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RongChatNotificationReceiverTest {
    /**
     * User 402 (小王) sends, and 401 is the reply user, the account the chat is with.
     */
    private static final String PUSH_DATA = "{\"sendUser\":{\"id\":\"402\",\"name\":\"小王\",\"portraitUrl\":\"\"},"
            + "\"replyUser\":{\"id\":\"401\",\"name\":\"我\",\"portraitUrl\":\"\"}}";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSite.start();
    }

    @After
    public void logout() {
        // Ends the chat session after each test, so that receiveFrom's sign-in does not reach the
        // next test.
        HNMsgKit.logout();
    }

    @Test
    public void arrivingNotificationIsTitledWithSenderOrAppName() {
        Application app = RuntimeEnvironment.getApplication();
        PushNotificationMessage message = new PushNotificationMessage();
        message.setPushData(PUSH_DATA);
        new RongChatNotificationReceiver().onNotificationMessageArrived(app, message);
        assertEquals("小王", message.getTargetUserName());

        // The same message is reused with empty data, so the app name replaces the sender's name.
        message.setPushData("");
        new RongChatNotificationReceiver().onNotificationMessageArrived(app, message);
        assertEquals(app.getString(R.string.app_name), message.getTargetUserName());
    }

    @Test
    public void clickOpensChatWithSenderAndSendsReadReceipt() {
        // Puts one message from 402 to 401 in the chat, so the opened screen has exactly one row.
        ChatActivityTest.receiveFrom("402", "401", "在吗");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED)
                .putExtra("pushData", PUSH_DATA).putExtra("receivedTime", 1234L));
        // The activity starts asynchronously after the broadcast, so the test waits before reading
        // it.
        StandInSite.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // Started from the application context rather than an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        assertTrue(StandInSite.idleUntil(() -> ChatActivityTest.rows(chat).getChildCount() == 1));
        assertEquals("小王", ((TextView) chat.findViewById(R.id.screen_tv_title)).getText().toString());
        TextView row = (TextView) ChatActivityTest.rows(chat).getChildAt(0);
        assertEquals("在吗", row.getText().toString());
        // Left gravity marks a received message, not one sent by this user.
        assertEquals(Gravity.LEFT, row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // The receipt for this click is the last one sent.
        RongIMClient.ReadReceipt receipt = last(RongIMClient.getInstance().getSentReadReceipts());
        assertEquals(Conversation.ConversationType.PRIVATE, receipt.type);
        assertEquals("401", receipt.targetId);
        // The receipt's timestamp is the receivedTime from the click's extras.
        assertEquals(1234L, receipt.timestamp);
    }

    /**
     * Fails with an out-of-bounds error on an empty list.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void clickWithEmptyPushDataIsLeftToThePushService() {
        Application app = RuntimeEnvironment.getApplication();
        PushNotificationMessage message = new PushNotificationMessage();
        message.setPushData("");
        // Returning false leaves the click to the push service, so no screen is started here.
        assertFalse(new RongChatNotificationReceiver().onNotificationMessageClicked(app, message));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
