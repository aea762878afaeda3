/*
 * Drives LoadActivity the way a page does: each test opens a screen from a plain Activity through
 * open(), which keeps the controller so closeAll can close it, then sends handler calls with
 * call() and reads the answer out of the last script the web view evaluated. Idling the main
 * looper after each send lets handler work posted there finish before the reply is read. The site
 * URL, push service, account, cookie and chat state are shared across tests, so closeAll resets
 * them after every test. Other tests drive the WebViewClient, WebChromeClient and touch events
 * directly.
 */
package cn.calsavan.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.calsavan.HNInitial;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.function.util.CookieUtils;
import cn.calsavan.function.util.LocationUtils;
import cn.calsavan.platform.R;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.ui.home.HomeActivity;
import cn.calsavan.uiplatform.webview.BridgeWebView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.github.arturogutierrez.Badges;
import com.tencent.smtt.sdk.CookieManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The page handlers through LoadActivity (a page call on its web view) and its own behaviours. */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {
    /**
     * Base URL of the site, set once for the class; page addresses are made by appending a name
     * such as "news.html" directly to it.
     */
    private static String site;
    /**
     * Every controller open() created, in order; the last entry is the current screen, which tests
     * pause to make it the page below before opening another.
     */
    private final List<ActivityController<LoadActivity>> opened = new ArrayList<>();
    /**
     * Taken once per test instance; tests compare device id, bound account and channel state
     * against it, and closeAll unbinds it and turns the channel back on.
     */
    private final CloudPushService push = PushServiceFactory.getCloudPushService();
    private LoadActivity load;
    private BridgeWebView web;
    /**
     * Callback id counter; the pre-increment in call() gives "page_1", "page_2" and so on, so each
     * reply is matched to its own call and not to an earlier one.
     */
    private int ids;

    @BeforeClass
    public static void startSite() throws IOException {
        site = StandInSite.start().baseUrl();
    }

    @After
    public void closeAll() {
        // Closes every screen this test opened, oldest first, before the user and chat state is
        // cleared.
        opened.forEach(ActivityController::close);
        // Leaves the next test logged out, with no bound push account and the push channel on,
        // whatever this test did.
        AccountUtils.clearHNUserInfo();
        AccountUtils.clearCookie();
        RongIMClient.getInstance().logout();
        push.unbindAccount(null);
        push.turnOnPushChannel(null);
    }

    @Test
    public void getAppInfoAnswersDeviceVersionAndPushToken() throws Exception {
        open(site + "user.html");
        // The reply is a JSON object text, so it is parsed before its fields are compared.
        JSONObject info = new JSONObject(call("getAppInfo", ""));
        assertEquals("android", info.getString("device"));
        assertEquals(load.getPackageManager().getPackageInfo(load.getPackageName(), 0).versionName,
                info.getString("version"));
        assertEquals(push.getDeviceId(), info.getString("pushToken"));
    }

    @Test
    public void badgeCountReachesTheLauncherAndANonNumberThrows() {
        open(site + "user.html");
        // The badge arrives as the string "7" and is parsed to the int 7; "seven" makes that parse
        // throw, and the exception comes out of call() because the handler runs while the looper
        // is idled.
        assertEquals("success", call("updateAPPBadgeValue", "{\"badge\":\"7\"}"));
        assertEquals(7, Badges.getBadgeCount());
        assertThrows(NumberFormatException.class, () -> call("updateAPPBadgeValue", "{\"badge\":\"seven\"}"));
    }

    @Test
    public void pushSwitchGoesToThePushServiceAndIsKept() {
        open(site + "setting.html");
        // The reply echoes the new status, and the status is checked in both places it is kept:
        // the push service and AccountUtils.
        assertEquals("off", call("setAppPushStatus", "{\"pushStatus\":\"off\"}"));
        assertFalse(push.isPushChannelOn());
        assertFalse(AccountUtils.getPushStatus(load));
        assertEquals("off", call("getAppPushStatus", ""));
        assertEquals("on", call("setAppPushStatus", "{\"pushStatus\":\"on\"}"));
        assertTrue(push.isPushChannelOn());
        assertTrue(AccountUtils.getPushStatus(load));
        assertEquals("on", call("getAppPushStatus", ""));
    }

    @Test
    public void cacheSizeIsTheCacheFoldersAndCleanEmptiesThem() throws IOException {
        open(site + "setting.html");
        // 3072 + 1024 = 4096 bytes across the internal and external cache folders, which the reply
        // shows as "4.00KB"; after cleaning, an empty cache shows "0KB" with no decimals.
        File internal = write(new File(load.getCacheDir(), "img/a.jpg"), 3072);
        File external = write(new File(load.getExternalCacheDir(), "b.tmp"), 1024);
        assertEquals("4.00KB", call("updateCacheSize", ""));
        assertEquals("缓存清理成功", call("cleanCache", ""));
        assertFalse(internal.exists() || external.exists());
        // Cleaning removes the contents but keeps the cache folder itself.
        assertTrue(load.getCacheDir().isDirectory());
        assertEquals("0KB", call("updateCacheSize", ""));
    }

    @Test
    public void loginKeepsTheUserAndConnectsChatAndLogoutUndoesItAndCloses() {
        open(site + "login.html");
        CookieManager cookies = CookieManager.getInstance();
        // Both cookies are set on the base address before login so appLoginFinish can take them up
        // with the user.
        cookies.setCookie(HNInitial.getSingleton().getBaseIP(), "HN_login_user=42%7Cann");
        cookies.setCookie(HNInitial.getSingleton().getBaseIP(), "HN_siteCityInfo=suzhou");
        // userId 42 is the account the app keeps and binds for push, while datingUserId 501 is the
        // id the chat connects with.
        call("appLoginFinish", "{\"userId\":\"42\",\"nickName\":\"Ann\",\"userName\":\"ann\","
                + "\"avatarUrl\":\"a.png\",\"datingUserId\":\"501\"}");
        assertEquals("42", AccountUtils.getHNUserInfo().getUserId());
        // kept as the site set it, not URL-decoded, since it is written back into the web view
        assertTrue(AccountUtils.getHNCookie().getCookie().contains("HN_login_user=42%7Cann"));
        assertEquals("42", push.getBoundAccount());
        // the server's chat token for user 501 connects the chat as 501
        assertTrue(StandInSite.idleUntil(() -> "501".equals(RongIMClient.getInstance().getCurrentUserId())));

        // Deauthorizations already recorded are counted first, so only the three added by this
        // logout are compared.
        int deauthorized = UMShareAPI.getDeauthorized().size();
        assertEquals("", call("appLogout", ""));
        assertEquals(Arrays.asList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA),
                UMShareAPI.getDeauthorized().subList(deauthorized, deauthorized + 3));
        assertNull(push.getBoundAccount());
        assertNull(AccountUtils.getHNUserInfo());
        assertNull(AccountUtils.getHNCookie());
        // Logout drops only the login cookie; the city cookie set before login remains.
        assertEquals("HN_siteCityInfo=suzhou", CookieUtils.getCookie());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        assertTrue(load.isFinishing());
    }

    @Test
    public void getGeocoderAnswersTheStoredLocation() throws Exception {
        open(site + "map.html");
        // Latitude comes before longitude here, while the reply puts both under "point" as lng and
        // lat.
        LocationUtils.updateCurrentLocation(load, "31.31", "120.62", "江苏省苏州市姑苏区观前街", "观前街",
                "江苏省", "苏州市", "姑苏区");
        JSONObject geo = new JSONObject(call("getGeocoder", ""));
        assertEquals("120.62", geo.getJSONObject("point").getString("lng"));
        assertEquals("31.31", geo.getJSONObject("point").getString("lat"));
        assertEquals("江苏省苏州市姑苏区观前街", geo.getString("address"));
        assertEquals("观前街", geo.getString("name"));
        assertEquals("江苏省", geo.getString("province"));
        assertEquals("苏州市", geo.getString("city"));
        assertEquals("姑苏区", geo.getString("district"));
    }

    @Test
    public void pageHandlersReloadHideTheMenuAndGoHome() {
        open(site + "news.html");
        ShadowWebView page = shadowOf(web.getWebViewImpl());
        // Baseline count: pageReload's reload comes only after further looper work, hence the
        // wait, while pageRefresh has reloaded by the time call() returns.
        int reloads = page.getReloadInvocations();
        call("pageReload", "");
        assertTrue(StandInSite.idleUntil(() -> page.getReloadInvocations() == reloads + 1));
        call("pageRefresh", "");
        assertEquals(reloads + 2, page.getReloadInvocations());

        call("hideAppMenu", "");
        View more = load.findViewById(R.id.check_more);
        assertEquals(View.INVISIBLE, more.getVisibility());
        assertFalse(more.isEnabled());

        call("goToIndex", "");
        assertEquals(HomeActivity.class.getName(),
                shadowOf(load).getNextStartedActivity().getComponent().getClassName());

        // a page below, paused, opens no home of its own
        LoadActivity below = load;
        // Pausing the current screen leaves it below the next one opened, so goToIndex on the new
        // page must start home from that page only.
        opened.get(opened.size() - 1).pause();
        open(site + "a.html");
        call("goToIndex", "");
        assertNotNull(shadowOf(load).getNextStartedActivity());
        assertNull(shadowOf(below).getNextStartedActivity());
    }

    @Test
    public void pageCloseAndGoBackCloseTheScreen() {
        open(site + "a.html");
        call("pageClose", "");
        assertTrue(load.isFinishing());
        open(site + "b.html");
        // goBack finishes like pageClose but also sets RESULT_OK for the screen that opened it.
        call("goBack", "");
        assertTrue(load.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(load).getResultCode());
    }

    @Test
    public void pullToRefreshReloadsAndHidesTheBarUnlessThePageTurnedItOff() {
        open(site + "news.html");
        ShadowWebView page = shadowOf(web.getWebViewImpl());
        int reloads = page.getReloadInvocations();
        // With drag refresh off a pull reloads nothing; once it is back on, a pull reloads once
        // and tells the page to hide its navigation bar.
        call("setDragRefresh", "{\"value\":\"off\"}");
        pull();
        assertEquals(reloads, page.getReloadInvocations());
        call("setDragRefresh", "{\"value\":\"on\"}");
        pull();
        assertEquals(reloads + 1, page.getReloadInvocations());
        assertTrue(lastJs().startsWith("window.HNBridge && HNBridge._call(\"hideNavigationBar\""));
    }

    @Test
    public void menuTogglesThePageMenuAndShareOpensTheShareBoard() {
        open(site + "news.html");
        load.findViewById(R.id.check_more).performClick();
        // Clicking the menu button does not change native views; it asks the page to toggle its
        // own menu.
        assertTrue(lastJs().startsWith("window.HNBridge && HNBridge._call(\"toggleAppMenu\""));
        ShareAction before = ShareAction.getLastOpened();
        load.findViewById(R.id.iv_share).performClick();
        assertNotSame(before, ShareAction.getLastOpened());
        // The share board lists these five platforms in this order.
        assertEquals(Arrays.asList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE), ShareAction.getLastOpened().getDisplayList());
    }

    @Test
    public void aTappedLinkOpensANewScreenWhoseReturnCallsPageBack() {
        open(site + "news.html");
        WebViewClient client = shadowOf(web.getWebViewImpl()).getWebViewClient();
        // Without a touch first, a link load stays in the same web view: the client returns false
        // and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(web.getWebViewImpl(), site + "self.html"));
        assertNull(shadowOf(load).getNextStartedActivity());

        long t = SystemClock.uptimeMillis();
        // A touch down at (20, 20) before the load makes the next link count as tapped, so it
        // opens a new LoadActivity with the link in "extra url".
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        assertTrue(client.shouldOverrideUrlLoading(web.getWebViewImpl(), site + "detail.html"));
        Intent child = shadowOf(load).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), child.getComponent().getClassName());
        assertEquals(site + "detail.html", child.getStringExtra("extra url"));

        // The child coming back with RESULT_OK makes this page get a pageBack call.
        shadowOf(load).receiveResult(child, Activity.RESULT_OK, new Intent());
        assertTrue(lastJs().startsWith("window.HNBridge && HNBridge._call(\"pageBack\""));
    }

    @Test
    public void telSmsAndCurrentPageOpenLinks() {
        open(site + "shop.html");
        android.webkit.WebView impl = web.getWebViewImpl();
        WebViewClient client = shadowOf(impl).getWebViewClient();
        // tel: links open the dialer with the number unchanged, while sms: links are sent as
        // smsto: to a view intent.
        assertTrue(client.shouldOverrideUrlLoading(impl, "tel:051268880000"));
        Intent dial = shadowOf(load).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:051268880000", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(impl, "sms:10086"));
        Intent sms = shadowOf(load).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());

        // The currentPageOpen parameter is removed and the rest loads in this same web view, with
        // no new screen.
        client.shouldOverrideUrlLoading(impl, site + "list.html?currentPageOpen=1");
        assertEquals(site + "list.html", shadowOf(impl).getLastLoadedUrl());
        assertNull(shadowOf(load).getNextStartedActivity());

        // a page below, paused, keeps its own page
        opened.get(opened.size() - 1).pause();
        open(site + "a.html");
        shadowOf(web.getWebViewImpl()).getWebViewClient().shouldOverrideUrlLoading(web.getWebViewImpl(), site + "b.html?currentPageOpen=1");
        assertEquals(site + "b.html", shadowOf(web.getWebViewImpl()).getLastLoadedUrl());
        assertEquals(site + "list.html", shadowOf(impl).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheErrorImageAndItsClickRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Networks and their infos are saved so they can be added back after all networks are
        // cleared to make the screen open offline.
        Network[] networks = cm.getAllNetworks();
        List<NetworkInfo> infos = new ArrayList<>();
        for (Network n : networks) {
            infos.add(cm.getNetworkInfo(n));
        }
        shadowOf(cm).clearAllNetworks();
        open(site + "news.html");
        View error = load.findViewById(R.id.iv_network_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        for (int i = 0; i < networks.length; i++) {
            shadowOf(cm).addNetwork(networks[i], infos.get(i));
        }
        // Without this, the last loaded URL could already be news.html, and the check below would
        // pass even if the retry loaded nothing.
        web.getWebViewImpl().loadUrl("about:blank"); // so that the retry's own load shows
        error.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(site + "news.html", shadowOf(web.getWebViewImpl()).getLastLoadedUrl());
        // Only a finished page load hides the error image again.
        shadowOf(web.getWebViewImpl()).getWebViewClient().onPageFinished(web.getWebViewImpl(), site + "news.html");
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void withoutAUrlTheSiteHomeLoads() {
        open(null);
        // With no URL the site home loads, without the trailing slash of the base URL.
        assertEquals(site.replaceFirst("/$", ""), shadowOf(web.getWebViewImpl()).getLastLoadedUrl());
    }

    @Test
    public void titleComesFromTheFinishedPage() {
        open(site + "news.html");
        ShadowWebView page = shadowOf(web.getWebViewImpl());
        TextView title = load.findViewById(R.id.tv_title);
        page.pushEntryToHistory("苏州新闻"); // the shadow's getTitle() is its current history entry
        page.getWebViewClient().onPageFinished(web.getWebViewImpl(), site + "news.html");
        assertEquals("苏州新闻", title.getText().toString());
        assertTrue(lastJs().contains("HNBridgeReady")); // the page side of the bridge is injected
        page.pushEntryToHistory(site + "news.html");
        page.getWebViewClient().onPageFinished(web.getWebViewImpl(), site + "news.html");
        // A title equal to the page's own address is shown as an empty title.
        assertEquals("", title.getText().toString());
        // a page address with a JavaScript escape() (not URL-decodable) only goes to the log as it is
        page.getWebViewClient().onPageFinished(web.getWebViewImpl(), site + "search.html?kw=%u82CF%u5DDE");
    }

    private void open(String url) {
        // A plain Activity starts the screen through LoadActivity.open, and StandInSite.follow
        // gives back the controller of the screen it started, which becomes the current one.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoadActivity.open(from, url);
        ActivityController<LoadActivity> controller = StandInSite.follow(from);
        opened.add(controller);
        load = controller.get();
        web = load.findViewById(R.id.bwv_content);
    }

    /** Calls a native handler as the page does; returns the reply the page got, or null. */
    private String call(String handler, String data) {
        // Unique id per call, so a reply left in the last script by an earlier call is not taken
        // for this one.
        String id = "page_" + (++ids);
        web.getJsInterface().send(handler, data, id);
        shadowOf(Looper.getMainLooper()).idle();
        // The app answers with a script such as HNBridge._reply("page_3","off"); the text between
        // this head and the last ')' is wrapped as ["off"] and read as a JSON array, which turns
        // the JSON value back into plain text.
        String head = "HNBridge._reply(\"" + id + "\",";
        String js = lastJs();
        // Null when the last script holds no reply for this id, as when a handler answers nothing.
        if (js == null || !js.contains(head)) {
            return null;
        }
        try {
            return new JSONArray("[" + js.substring(js.indexOf(head) + head.length(), js.lastIndexOf(')')) + "]")
                    .getString(0);
        } catch (org.json.JSONException e) {
            // A reply that is not valid JSON fails the test and shows the whole script.
            throw new AssertionError(js, e);
        }
    }

    private String lastJs() {
        return shadowOf(web.getWebViewImpl()).getLastEvaluatedJavascript();
    }

    private void pull() {
        // A drag at x = 100 from y = 100 down to y = 500 and release, all with one timestamp;
        // idling afterwards lets the refresh it starts run.
        View refresh = load.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}};
        for (int[] m : moves) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File write(File file, int bytes) throws IOException {
        // Creates missing parents such as the img folder; only the file size matters, so the bytes
        // are all zero.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void logoutKeepsASiteCookieWhoseValueHoldsEqualsSigns() {
        open(site + "setting.html");
        // The value ends in two equals signs; logout must keep the whole pair rather than cutting
        // it at an '='.
        CookieManager.getInstance().setCookie(HNInitial.getSingleton().getBaseIP(), "HN_siteCityInfo=c3V6aG91==");
        call("appLogout", "");
        assertEquals("HN_siteCityInfo=c3V6aG91==", CookieUtils.getCookie());
    }

    /** A file chooser's cancel reaches every open page: the page that asked answers, once. */
    @Test
    public void aCancelledFileChoiceAnswersOnlyThePageThatAsked() {
        // Each screen asks for a file and cancels; since a cancel reaches every open page, the
        // counts show the first screen was not answered again by the second's cancel.
        open(site + "a.html");
        List<Uri[]> first = new ArrayList<>();
        chooseFileAndCancel(first);
        open(site + "b.html");
        List<Uri[]> second = new ArrayList<>();
        chooseFileAndCancel(second);
        assertEquals(1, first.size());
        assertEquals(1, second.size());
        // A cancelled choice answers with one Uri.EMPTY, not with null or an empty array.
        assertArrayEquals(new Uri[]{Uri.EMPTY}, second.get(0));
    }

    private void chooseFileAndCancel(List<Uri[]> answers) {
        // answers::add stands in as the page's callback, so each answer given is appended to the
        // list.
        shadowOf(web.getWebViewImpl()).getWebChromeClient().onShowFileChooser(web.getWebViewImpl(), answers::add, null);
        // Runs the pending fragment transaction so the "chooseAlbum" dialog exists before it is
        // looked up.
        load.getFragmentManager().executePendingTransactions();
        ((DialogFragment) load.getFragmentManager().findFragmentByTag("chooseAlbum")).getDialog()
                .findViewById(R.id.screen_tv_cancel).performClick();
    }
}
