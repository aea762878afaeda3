/*
 * Robolectric tests of BridgeWebView's JavaScript bridge, driven from both sides: the page side
 * through getJsInterface().send and reply, the native side through registerHandler and
 * callHandler. Each check reads the script last evaluated on the inner web view from its
 * Robolectric shadow (lastJs). idle runs queued main-looper work, since handlers are expected to
 * run only after the looper does.
 */
package cn.calsavan.uiplatform.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {
    private final BridgeWebView web = new BridgeWebView(RuntimeEnvironment.getApplication());

    @Test
    public void eachPageCallGetsItsOwnReplyAndACallWithoutIdNone() {
        List<CallBackFunction> pending = new ArrayList<>();
        web.registerHandler("ask", (data, function) -> pending.add(function));
        web.getJsInterface().send("ask", "a", "page_1");
        web.getJsInterface().send("ask", "b", "page_2");
        // A call with an empty id: its reply is expected to produce no script, so lastJs still
        // shows page_1's reply afterwards.
        web.getJsInterface().send("ask", "c", "");
        idle();
        assertEquals(3, pending.size());

        pending.get(1).onCallBack("to b");
        assertEquals("window.HNBridge && HNBridge._reply(\"page_2\",\"to b\");", lastJs());
        pending.get(0).onCallBack("to \"a\"");
        // Worked example: the reply text to "a" is written with each quote escaped as \" inside
        // the quoted script argument.
        assertEquals("window.HNBridge && HNBridge._reply(\"page_1\",\"to \\\"a\\\"\");", lastJs());
        pending.get(2).onCallBack("to c");
        assertEquals("window.HNBridge && HNBridge._reply(\"page_1\",\"to \\\"a\\\"\");", lastJs());
    }

    @Test
    public void reRegisteringReplacesAndAnUnknownNameIsIgnored() {
        web.registerHandler("h", (data, function) -> function.onCallBack("old"));
        web.registerHandler("h", (data, function) -> function.onCallBack("new " + data));
        web.getJsInterface().send("nobody", "x", "page_1");
        idle();
        // A send to an unregistered name ("nobody") must evaluate no script, so lastJs is still
        // null.
        assertNull(lastJs());
        web.getJsInterface().send("h", "x", "page_2");
        idle();
        assertEquals("window.HNBridge && HNBridge._reply(\"page_2\",\"new x\");", lastJs());
    }

    @Test
    public void nativeCallReachesThePageAndEachAnswerItsOwnCallbackOnce() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        web.callHandler("pageBack", "x", first::add);
        // Native call ids count up: the first call gets native_1 and the second native_2.
        assertEquals("window.HNBridge && HNBridge._call(\"pageBack\",\"x\",\"native_1\");", lastJs());
        web.callHandler("pageBack", "y", second::add);
        web.getJsInterface().reply("native_2", "ok");
        // A second reply to the same id must be dropped, so second holds only "ok"; first gets
        // nothing because native_1 is never answered.
        web.getJsInterface().reply("native_2", "again");
        idle();
        assertEquals(Collections.emptyList(), first);
        assertEquals(Arrays.asList("ok"), second);
    }

    private String lastJs() {
        return shadowOf(web.getWebViewImpl()).getLastEvaluatedJavascript();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
