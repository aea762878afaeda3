/*
 * Tests the page handlers for third-party sign-in, share and payment: each test opens a
 * LoadActivity with no intent, sets what the SDK classes answer through their static test hooks,
 * then calls a handler and reads the reply from the last script the app ran. call() idles the main
 * looper once, while callAndWait() keeps idling until a reply shows up, for handlers that answer
 * from another thread. The hooks and login config are static, so reset clears each one after every
 * test, along with closing the screen.
 */
package cn.calsavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.calsavan.business.model.AppConfigModel;
import cn.calsavan.business.model.AppInfoModel;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.uiplatform.webview.BridgeWebView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Sign-in, share and payment as a page in LoadActivity asks for them over the bridge. */
@RunWith(RobolectricTestRunner.class)
public class PageSignInSharePayTest {
    /**
     * One screen per test, which reset closes; every test therefore calls open() first.
     */
    private ActivityController<LoadActivity> screen;
    private BridgeWebView webView;
    /**
     * Callback id counter; each call gets a fresh "page_N" id so an old reply is not matched.
     */
    private int calls;

    @BeforeClass
    public static void site() throws Exception {
        // Started once for the class; its base URL is not kept here.
        StandInSite.start();
    }

    @After
    public void reset() {
        screen.close();
        AppInfoModel.INSTANCE.loginInfo = null;
        // Clears the canned reply of every platform, not just those this test set.
        for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
            UMShareAPI.setTestReply(platform, null);
        }
        PayTask.setTestResult(null);
        AuthTask.setTestResult(null);
    }

    @Test
    public void umengGetsTheConfigIds() {
        // Each platform's config is a JSON text; it is set before open() because the ids are read
        // into PlatformConfig when the screen starts.
        AppConfigModel.Login login = new AppConfigModel.Login();
        login.setQQ("{\"appid\":\"q-7\",\"appkey\":\"q-key\"}");
        login.setWechat("{\"appid\":\"wx-7\",\"appsecret\":\"wx-secret\"}");
        login.setSina("{\"akey\":\"wb-7\"}");
        AppInfoModel.INSTANCE.loginInfo = login;
        open();
        assertEquals("q-7", PlatformConfig.getQQZoneId());
        assertEquals("q-key", PlatformConfig.getQQZoneKey());
        assertEquals("wx-7", PlatformConfig.getWeixinId());
        assertEquals("wx-secret", PlatformConfig.getWeixinSecret());
        assertEquals("wb-7", PlatformConfig.getSinaWeiboKey());
        // The weibo config has no secret, so an empty string is passed on.
        assertEquals("", PlatformConfig.getSinaWeiboSecret()); // missing in the config
    }

    @Test
    public void qqSignInAnswersTheWholeProfileOrNothing() {
        open();
        Map<String, String> profile = profile("uid", "qq-31", "name", "Lin", "accessToken", "t-31");
        UMShareAPI.setTestReply(SHARE_MEDIA.QQ, profile);
        assertEquals(profile, JSON.parseObject(call("qqLogin", "{}")));
        UMShareAPI.setTestReply(SHARE_MEDIA.QQ, null);
        // A null reply makes the handler answer nothing at all, rather than an empty profile.
        assertNull(call("qqLogin", "{}")); // not installed
    }

    @Test
    public void wechatSignInAnswersTheWholeProfileOrNothing() {
        open();
        Map<String, String> profile = profile("openid", "wx-o5", "name", "Zhou", "unionid", "u5");
        UMShareAPI.setTestReply(SHARE_MEDIA.WEIXIN, profile);
        assertEquals(profile, JSON.parseObject(call("wechatLogin", "{}")));
        UMShareAPI.setTestReply(SHARE_MEDIA.WEIXIN, null);
        assertNull(call("wechatLogin", "{}"));
    }

    @Test
    public void weiboSignInAnswersTokenAndUidAsOpenidOrNothing() {
        open();
        UMShareAPI.setTestReply(SHARE_MEDIA.SINA, profile("uid", "5521", "access_token", "wb-t", "name", "Wu"));
        // The weibo reply is reshaped: access_token is kept, uid is renamed openid, and other
        // fields such as name are dropped.
        assertEquals(profile("access_token", "wb-t", "openid", "5521"), JSON.parseObject(call("sinaLogin", "{}")));
        UMShareAPI.setTestReply(SHARE_MEDIA.SINA, null);
        assertNull(call("sinaLogin", "{}"));
    }

    @Test
    public void alipaySignInAnswersTheGrantOrFail() {
        open();
        String auth = "{\"authInfo\":\"apiname=auth&app_id=88&sign=s\"}";
        assertEquals("fail", callAndWait("alipayLogin", auth)); // refused by default
        AuthTask.setTestResult(profile("resultStatus", "9000", "memo", "",
                "result", "success=true&result_code=\"200\"&auth_code=\"A9\"&user_id=2088"));
        com.alibaba.fastjson.JSONObject grant = JSON.parseObject(callAndWait("alipayLogin", auth));
        assertEquals("9000", grant.getString("resultStatus"));
        assertEquals("A9", grant.getString("authCode"));
        AuthTask.setTestResult(profile("resultStatus", "9000", "result", "success=true&result_code=1005"));
        assertEquals("fail", callAndWait("alipayLogin", auth)); // done, but not granted
    }

    @Test
    public void shareOpensThePagesValuesAndABlankTitleSharesTheImage() {
        open();
        // The summary becomes both the card's description and the share text.
        call("umengShare", "{\"title\":\"Lake day\",\"summary\":\"Boats\",\"url\":\"http://p/7\","
                + "\"imageUrl\":\"http://p/7.png\"}");
        ShareAction card = ShareAction.getLastOpened();
        UMWeb web = (UMWeb) card.getMedia();
        assertEquals("Lake day", web.getTitle());
        assertEquals("Boats", web.getDescription());
        assertEquals("http://p/7", web.getUrl());
        assertEquals("http://p/7.png", web.getThumb().getUrl());
        assertEquals("Boats", card.getText());

        // Without a title the share is the image alone, made from imageUrl, in a newly opened
        // ShareAction.
        call("umengShare", "{\"summary\":\"Boats\",\"url\":\"http://p/7\",\"imageUrl\":\"http://p/8.png\"}");
        assertNotSame(card, ShareAction.getLastOpened());
        assertEquals("http://p/8.png", ((UMImage) ShareAction.getLastOpened().getMedia()).getUrl());
    }

    @Test
    public void alipayPayAnswersTheResultOrFail() {
        open();
        String order = "{\"orderInfo\":\"app_id=88&biz_content=o-41&sign=s\"}";
        assertEquals("fail", callAndWait("aliPay", order)); // unpaid by default
        PayTask.setTestResult(profile("resultStatus", "9000", "memo", "", "result", "{\"trade_no\":\"o-41\"}"));
        // A paid order answers the result field exactly as given, not the whole result map.
        assertEquals("{\"trade_no\":\"o-41\"}", callAndWait("aliPay", order));
    }

    @Test
    public void wechatPayHandsTheSignedOrderToWeChatAndAnswersThePageNothing() {
        open();
        String order = "{\"appid\":\"wx-7\",\"partnerid\":\"p-3\",\"prepayid\":\"pre-9\","
                + "\"noncestr\":\"n-1\",\"timestamp\":\"1700000000\",\"sign\":\"s-4\"}";
        // No reply reaches the page; the outcome only goes to the log under the "calsavan" tag.
        assertNull(call("wechatPay", order));
        assertTrue(logged("wechat pay result : false")); // no WeChat installed: unpaid
    }

    private void open() {
        // Built without an intent, so the screen starts with no "extra url".
        screen = Robolectric.buildActivity(LoadActivity.class).setup();
        webView = screen.get().findViewById(cn.calsavan.R.id.bwv_content);
    }

    /**
     * Sends without idling, so callers choose how to wait for the answer.
     */
    private String send(String handler, String data) {
        String id = "page_" + (++calls);
        webView.getJsInterface().send(handler, data, id);
        return id;
    }

    /** Calls a handler whose answer comes on the main looper; its answer, or null. */
    private String call(String handler, String data) {
        String id = send(handler, data);
        shadowOf(Looper.getMainLooper()).idle();
        return reply(id);
    }

    /** Calls a handler that answers from another thread, and waits for the answer. */
    private String callAndWait(String handler, String data) {
        String id = send(handler, data);
        // The wait's result is ignored; if no reply came, reply() returns null and the test's
        // comparison fails.
        StandInSite.idleUntil(() -> reply(id) != null);
        return reply(id);
    }

    /** What the page's callback id got in the last script the app ran in the page, or null. */
    private String reply(String id) {
        String js = shadowOf(webView.getWebViewImpl()).getLastEvaluatedJavascript();
        // JSONObject.quote gives "page_1" with its quotes, and matching from "_reply(" accepts any
        // object prefix before it.
        String head = "_reply(" + JSONObject.quote(id) + ",";
        if (js == null || !js.contains(head)) {
            return null;
        }
        try {
            return new JSONArray("[" + js.substring(js.indexOf(head) + head.length(), js.lastIndexOf(')')) + "]")
                    .getString(0);
        } catch (JSONException e) {
            throw new AssertionError(js, e);
        }
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("calsavan").stream().anyMatch(item -> message.equals(item.msg));
    }

    /**
     * Reads arguments in key, value pairs; a later duplicate key overwrites the earlier one, and
     * an odd count runs past the end of the array.
     */
    private static Map<String, String> profile(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
