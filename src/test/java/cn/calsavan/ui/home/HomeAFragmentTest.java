/*
 * Runs HomeActivity with its native home screen against the site from StandInSite, with Suzhou
 * stored as the current city and a fixed location before each test. The tests check what the
 * screen shows, which page each tap opens, and which home API paths are asked and how often. They
 * also cover how a city change swaps the banner, tabs and module rows, and how failed replies
 * reach a callback. Each test calls open first, which stores the activity in home; shown, tap,
 * next and opened all read that field. Text is found only in views that are shown, and a tap goes
 * to the nearest clickable ancestor of that text.
 */
package cn.calsavan.ui.home;

import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.calsavan.function.util.LocationUtils;
import cn.calsavan.function.util.SiteCityUtils;
import cn.calsavan.nativeui.city.CitySelectActivity;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.common.event.EventOnSelectCity;
import cn.calsavan.nativeui.realm.HomeAdv;
import cn.calsavan.nativeui.realm.HomeFunc;
import cn.calsavan.nativeui.realm.RealmUtils;
import cn.calsavan.nativeui.scan.CaptureActivity;
import cn.calsavan.nativeui.server.client.HNHomeClientFactory;
import cn.calsavan.nativeui.server.resp.SiteCityResp;
import cn.calsavan.platform.R;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.ui.LoadActivity;
import cn.calsavan.ui.SearchActivity;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class HomeAFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private static String site;
    private HomeActivity home;

    @BeforeClass
    public static void startServer() throws Exception {
        site = StandInSite.start().baseUrl();
    }

    @Before
    public void inSuzhou() {
        SiteCityUtils.updateAppCityId(app, "1");
        SiteCityUtils.updateAppCityName(app, "苏州");
        SiteCityUtils.updateAppCityDomain(app, "suzhou");
        // The second argument is the latitude and the third the longitude: the
        // recommended-business request later carries lng=120.62&lat=31.31.
        LocationUtils.updateCurrentLocation(app, "31.31", "120.62", "", "", "", "", "");
    }

    @Test
    public void homeShowsTheCitysBannerGridAndModulesAndOpensWhatIsTapped() {
        try (ActivityController<HomeActivity> controller = open()) {
            assertEquals("苏州", ((TextView) home.findViewById(R.id.tv_site_city)).getText().toString());
            home.findViewById(R.id.iv_search).performClick();
            assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
            home.findViewById(R.id.iv_scan).performClick();
            assertEquals(CaptureActivity.class.getName(), next().getComponent().getClassName());

            // The first city-top row appears only after the replies arrive; after that, the stored
            // ads and function entries are counted as two and six.
            assertTrue(StandInSite.idleUntil(() -> shown("城市1头条1") != null));
            assertEquals(2, RealmUtils.getInstance().where(HomeAdv.class).findAll().size());
            assertEquals(6, RealmUtils.getInstance().where(HomeFunc.class).findAll().size());
            ViewPager banner = home.findViewById(R.id.pager_banner);
            int page = banner.getCurrentItem();
            // The banner moves by itself; the test only waits for the current item to differ from
            // the one read above.
            assertTrue("the banner slides", StandInSite.idleUntil(() -> banner.getCurrentItem() != page));
            banner.getChildAt(0).performClick();
            // Either of the two ads may be current by now, so the pattern accepts both pages.
            assertTrue(opened().matches(site + "adv/[12].html"));
            tap("二手");
            assertEquals(site + "info.html", opened());
            tap("城市1头条1");
            assertEquals(site + "top/1-1.html", opened());

            // Modules further down load only once scrolled into view, so the test scrolls through
            // before looking for the shop rows.
            StandInSite.scrollThrough(home.findViewById(R.id.nested_scrollview));
            assertTrue(StandInSite.idleUntil(() -> shown("远处的店") != null));
            tap("近处的店");
            assertEquals(site + "business/2.html", opened());
            // The phone icon sits in the merchant row found from its name; tapping it starts a
            // dial intent with the row's number rather than opening a page.
            item(shown("城市1商户2")).findViewById(R.id.iv_phone).performClick();
            Intent dial = next();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:0512-60000002", dial.getDataString());
        }
    }

    @Test
    public void eachModuleLoadsOnceWhenItComesIntoViewForEachCityAndTheBannerFollowsTheCity() throws Exception {
        List<String> asked = StandInSite.start().requests();
        // Clearing the recorded paths makes every count below cover only this test's requests.
        asked.clear();
        // four cached ads, then the city's two: the tabs are rebuilt for two
        RealmUtils.getInstance().executeTransaction(realm -> {
            for (int i = 0; i < 4; i++) realm.copyToRealm(new HomeAdv(site + "img/adv1.png", site + "adv/1.html"));
        });
        try (ActivityController<HomeActivity> controller = open()) {
            assertTrue(StandInSite.idleUntil(() -> shown("城市1头条1") != null));
            assertEquals(2, RealmUtils.getInstance().where(HomeAdv.class).findAll().size());
            // City top is asked once on opening, while career news further down is not asked until
            // it is scrolled to.
            assertEquals(1, frequency(asked, "api/home/cityTop?cityId=1"));
            assertFalse(asked.contains("api/home/careerNews?cityId=1"));
            StandInSite.scrollThrough(home.findViewById(R.id.nested_scrollview)); // down and up again
            assertTrue(StandInSite.idleUntil(() -> shown("远处的店") != null));
            // Scrolling back up asked nothing again: each module's path for city 1 appears exactly
            // once.
            for (String module : new String[]{"cityTop", "lifeNews", "cityResold", "estateHot", "careerNews"}) {
                assertEquals(module, 1, frequency(asked, "api/home/" + module + "?cityId=1"));
            }
            // near the stored location
            assertEquals(1, frequency(asked, "api/home/recommendBusiness?cityId=1&lng=120.62&lat=31.31"));

            // Kunshan has no ads: the banner hides, and Nanjing's ads show it again
            View banner = home.findViewById(R.id.layout_adv);
            choose("2", "kunshan", "昆山");
            assertTrue(StandInSite.idleUntil(() -> !banner.isShown()));
            choose("3", "nanjing", "南京");
            assertEquals("3", SiteCityUtils.getAppCityId(app));
            assertTrue(StandInSite.idleUntil(() -> shown("城市3头条1") != null && banner.isShown()));
            ((ViewPager) home.findViewById(R.id.pager_banner)).getChildAt(0).performClick();
            assertEquals(site + "adv/3.html", opened());
            // A new city restarts the lazy loading: Nanjing's career news waits for a scroll as
            // Suzhou's did.
            assertFalse(asked.contains("api/home/careerNews?cityId=3"));
            StandInSite.scrollThrough(home.findViewById(R.id.nested_scrollview));
            assertTrue(StandInSite.idleUntil(() -> shown("南京的店") != null));
            // Suzhou's nearby shop must be gone once Nanjing's rows show, so the two cities' rows
            // don't mix.
            assertNull(shown("近处的店"));
            assertEquals(1, frequency(asked, "api/home/cityTop?cityId=3"));
            // Each of Nanjing's modules is asked once as well, whatever Suzhou asked earlier.
            assertEquals(1, frequency(asked, "api/home/careerNews?cityId=3"));

            // Suzhou again: its two ads show with their tabs, which Nanjing's one ad hid
            View tabs = home.findViewById(R.id.banner_tabLayout);
            // Nanjing has one ad, so its tabs are hidden.
            assertFalse(tabs.isShown());
            choose("1", "suzhou", "苏州");
            assertTrue(StandInSite.idleUntil(() -> tabs.isShown()));
            // its second ad checks that tab alone, though Nanjing's list had three tabs
            ((ViewPager) home.findViewById(R.id.pager_banner)).setCurrentItem(2, false);
            assertTrue(tabChecked(tabs, 2));
            assertFalse(tabChecked(tabs, 1));
        }
    }

    @Test
    public void aCityWhoseDomainTheSiteNoLongerHasIsClearedAndThePickerOpens() {
        SiteCityUtils.updateAppCityDomain(app, "gone");
        try (ActivityController<HomeActivity> controller = open()) {
            // The stored city id is emptied once the site's city list lacks the stored domain, and
            // the city picker is the next screen started.
            assertTrue(StandInSite.idleUntil(() -> SiteCityUtils.getAppCityId(app).isEmpty()));
            assertEquals(CitySelectActivity.class.getName(), next().getComponent().getClassName());
        }
    }

    /** Other data: one function code (huangye), and most lists missing. */
    @Test
    public void theFunctionCodesDecideTheModulesAndFailedRepliesReachOnFail() throws Exception {
        SiteServer other = SiteServer.start(0, Paths.get("src/test/resources/other-site-data.json"));
        // pointAt makes the app's requests go to this second site, which serves
        // other-site-data.json.
        StandInSite.pointAt(other.baseUrl());
        SiteCityUtils.updateAppCityId(app, "5");
        SiteCityUtils.updateAppCityDomain(app, "wuxi");
        List<String> fails = new ArrayList<>();
        try (ActivityController<HomeActivity> controller = open()) {
            assertTrue(StandInSite.idleUntil(() -> shown("无锡商户") != null));
            // Wuxi's data enables none of these modules, so none is shown.
            for (int module : new int[]{R.id.view_city_top, R.id.view_life_news, R.id.view_convenience_tools,
                    R.id.view_city_resold, R.id.view_estate_recommend, R.id.view_job_apply}) {
                assertFalse(home.findViewById(module).isShown());
            }
            // the envelope: another state, an HTTP error, no answer
            HNHomeClientFactory client = new HNHomeClientFactory();
            StandInSite.pointAt("http://127.0.0.1:1/");
            new HNHomeClientFactory().getCareerNewsList(5, failInto(fails));
            client.getLifeNewsTypeList(5, failInto(fails));
            client.getHomeCityTop(5, failInto(fails));
            // Each callback adds one entry, so three entries mean every request has ended.
            assertTrue(StandInSite.idleUntil(() -> fails.size() == 3));
        } finally {
            // Resetting the redirection and stopping the second server keep them out of later
            // tests.
            StandInSite.pointAt(null);
            other.stop();
        }
        // remove short-circuits, so the message shows what was left: the missing list gives code
        // 101 with its message, the missing city top gives an HTTP 404, and the unreachable port
        // gives code -1.
        assertTrue(fails.toString(), fails.remove("101 bad request: no list lifeNewsType")
                && fails.remove("404 Not Found") && fails.get(0).startsWith("-1 "));
    }

    private static <T> HNCallback<List<T>, HNError> failInto(List<String> fails) {
        return new HNCallback<List<T>, HNError>() {
            @Override
            public void onSuccess(List<T> list) {
                // A success is recorded too, so an unexpected one shows up in the final message.
                fails.add("ok");
            }

            @Override
            public void onFail(HNError error) {
                // Each failure is kept as its code and message joined by a space.
                fails.add(error.code() + " " + error.msg());
            }
        };
    }

    static boolean tabChecked(View tabs, int index) {
        // Each tab's custom view holds a radio button, and its checked state marks the current ad.
        View tab = ((TabLayout) tabs).getTabAt(index).getCustomView();
        return ((RadioButton) tab.findViewById(R.id.tab_home)).isChecked();
    }

    static void choose(String cityId, String domain, String name) {
        SiteCityResp city = new SiteCityResp();
        city.setCityId(cityId);
        city.setDomain(domain);
        city.setChineseName(name);
        // Posts the event the city picker sends, so the screens handle it as a real choice.
        EventBus.getDefault().post(new EventOnSelectCity(city, false));
    }

    private ActivityController<HomeActivity> open() {
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        // The helpers below read home, so open must run before them.
        home = controller.get();
        return controller;
    }

    private TextView shown(String text) {
        return find(home.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // A hidden view and everything below it are skipped, so text in a hidden module doesn't
        // count.
        if (!view.isShown()) return null;
        // contentEquals compares the characters whatever CharSequence type getText returns.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        // Depth-first over the children in order; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The clickable item that holds a view. */
    private static View item(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    private void tap(String text) {
        item(shown(text)).performClick();
    }

    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    private String opened() {
        Intent page = next();
        assertEquals(LoadActivity.class.getName(), page.getComponent().getClassName());
        // Page taps open LoadActivity, and the address travels in the "extra url" extra.
        return page.getStringExtra("extra url");
    }

    /**
     * Another city chosen while Suzhou's rows show: each row still opens its page until the reply
     * comes, and a second choice before the replies shows one city's rows, not both.
     */
    @Test
    public void rowsShownWhileTheNextCityLoadsOpenTheirPagesAndOverlappingLoadsShowOneCity() throws Exception {
        List<String> asked = StandInSite.start().requests();
        try (ActivityController<HomeActivity> controller = open()) {
            ViewGroup scroll = home.findViewById(R.id.nested_scrollview);
            StandInSite.scrollThrough(scroll);
            assertTrue(StandInSite.idleUntil(() -> shown("远处的店") != null));
            // Only requests made after Suzhou's rows loaded count from here.
            asked.clear();
            choose("3", "nanjing", "南京");
            // The looper doesn't run, so Nanjing's requests go out but no reply is handled yet and
            // Suzhou's rows stay.
            askAll(scroll);
            // Pairs of row text and the page path it must open, read two at a time below.
            String[] rows = {"本地", "news/local.html", "城市1快讯1", "news/1-1.html", "二手自行车1", "info/1-1.html",
                    "城市1商户1", "huangye/1-1.html", "热盘1", "house/hot1-1.html", "职场资讯1", "career/1-1.html",
                    "企业1", "company/1-1.html", "近处的店", "business/2.html"};
            for (int i = 0; i < rows.length; i += 2) {
                // Each Suzhou row must still open its own page while Nanjing's replies wait.
                tap(rows[i]);
                assertEquals(site + rows[i + 1], opened());
            }

            // Switching back before any reply leaves requests for both cities in flight at once.
            choose("1", "suzhou", "苏州");
            askAll(scroll);
            String[] lists = {"lifeNewsType", "lifeNews", "cityResold", "yellowBook", "estateHot", "careerNews",
                    "newestEnterprise", "recommendBusiness"};
            assertTrue(StandInSite.idleUntil(() -> Stream.of(lists).allMatch(list -> asked.toString().contains(
                    "api/home/" + list + "?cityId=1") && asked.toString().contains("api/home/" + list + "?cityId=3"))));
            // Gives every reply time to land before the lists are counted.
            StandInSite.idleFor(500);
            for (int list : new int[]{R.id.recycler_life_news_type, R.id.recycler_life_news, R.id.recycler_city_resold,
                    R.id.recycler_yellow_book, R.id.recycler_estate_hot, R.id.recycler_career_news,
                    R.id.recycler_new_enterprise, R.id.recycler_recommend_business}) {
                int count = ((RecyclerView) home.findViewById(list)).getAdapter().getItemCount();
                // Suzhou has two rows per list and Nanjing one, so a count of three would mean
                // both cities' replies were added together.
                assertTrue("Suzhou's 2 rows or Nanjing's 1: " + count, count == 1 || count == 2);
            }
        }
    }

    /** Scrolls down through the home without running the looper, so each module asks for its rows. */
    private static void askAll(ViewGroup scroll) {
        // Steps 200 pixels at a time down to the content's full height, so every module passes
        // through view.
        for (int y = 0; y <= scroll.getChildAt(0).getHeight(); y += 200) {
            scroll.scrollTo(0, y);
        }
    }
}
