package cn.calsavan.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsavan.function.util.LocationUtils;
import cn.calsavan.function.util.SiteCityUtils;
import cn.calsavan.nativeui.common.event.EventOnSelectCity;
import cn.calsavan.nativeui.realm.HomeAdv;
import cn.calsavan.nativeui.realm.HomeFunc;
import cn.calsavan.nativeui.realm.RealmUtils;
import cn.calsavan.nativeui.scan.CaptureActivity;
import cn.calsavan.nativeui.server.resp.SiteCityResp;
import cn.calsavan.platform.R;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.ui.LoadActivity;
import cn.calsavan.ui.SearchActivity;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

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
    private String site;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSite.start();
    }

    @Before
    public void inSuzhou() {
        site = StandInSite.server().baseUrl();
        SiteCityUtils.updateAppCityId(app, "1");
        SiteCityUtils.updateAppCityName(app, "苏州");
        SiteCityUtils.updateAppCityDomain(app, "suzhou");
        LocationUtils.updateCurrentLocation(app, "31.31", "120.62", "", "", "", "", "");
    }

    @Test
    public void homeShowsTheCitysBannerGridAndModulesAndOpensWhatIsTapped() {
        try (ActivityController<HomeActivity> controller = open()) {
            HomeActivity home = controller.get();
            assertEquals("苏州", ((TextView) home.findViewById(R.id.tv_site_city)).getText().toString());
            home.findViewById(R.id.iv_search).performClick();
            assertOpened(home, SearchActivity.class);
            home.findViewById(R.id.iv_scan).performClick();
            assertOpened(home, CaptureActivity.class);

            assertTrue(StandInSite.idleUntil(() -> shown(home, "城市1头条1") != null));
            assertEquals(2, RealmUtils.getInstance().where(HomeAdv.class).findAll().size());
            assertEquals(site + "adv/1.html", RealmUtils.getInstance().where(HomeAdv.class).findFirst().getLink());
            assertEquals(6, RealmUtils.getInstance().where(HomeFunc.class).findAll().size());
            ViewPager banner = home.findViewById(R.id.pager_banner);
            int page = banner.getCurrentItem();
            assertTrue("the banner slides", StandInSite.idleUntil(() -> banner.getCurrentItem() != page));
            banner.getChildAt(0).performClick();
            assertTrue(openedPage(home).matches(site + "adv/[12].html"));

            tap(shown(home, "二手"));
            assertEquals(site + "info.html", openedPage(home));
            tap(shown(home, "城市1头条1"));
            assertEquals(site + "top/1-1.html", openedPage(home));

            scrollThrough(home);
            assertTrue(StandInSite.idleUntil(() -> shown(home, "远处的店") != null));
            tap(shown(home, "近处的店"));
            assertEquals(site + "business/2.html", openedPage(home));
            tap(shown(home, "职场资讯2"));
            assertEquals(site + "career/1-2.html", openedPage(home));
            View book = item(shown(home, "城市1商户2"));
            book.findViewById(R.id.iv_phone).performClick();
            Intent dial = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:0512-60000002", dial.getDataString());
        }
    }

    @Test
    public void eachModuleLoadsOnceWhenItComesIntoViewForEachCity() {
        List<String> asked = StandInSite.server().requests();
        asked.clear();
        try (ActivityController<HomeActivity> controller = open()) {
            HomeActivity home = controller.get();
            assertTrue(StandInSite.idleUntil(() -> shown(home, "城市1头条1") != null));
            assertEquals(1, Collections.frequency(asked, "api/home/cityTop?cityId=1"));
            assertFalse(asked.contains("api/home/careerNews?cityId=1"));
            scrollThrough(home);
            scrollThrough(home);
            assertTrue(StandInSite.idleUntil(() -> shown(home, "远处的店") != null));
            for (String module : new String[]{"cityTop", "lifeNews", "cityResold", "estateHot", "careerNews"}) {
                assertEquals(module, 1, Collections.frequency(asked, "api/home/" + module + "?cityId=1"));
            }
            // near the stored location
            assertEquals(1, Collections.frequency(asked, "api/home/recommendBusiness?cityId=1&lng=120.62&lat=31.31"));

            SiteCityResp nanjing = new SiteCityResp();
            nanjing.setCityId("3");
            nanjing.setDomain("nanjing");
            nanjing.setChineseName("南京");
            EventBus.getDefault().post(new EventOnSelectCity(nanjing, false));
            assertEquals("3", SiteCityUtils.getAppCityId(app));
            assertTrue(StandInSite.idleUntil(() -> shown(home, "城市3头条1") != null));
            assertEquals(1, Collections.frequency(asked, "api/home/cityTop?cityId=3"));
            assertFalse(asked.contains("api/home/careerNews?cityId=3"));
            scrollThrough(home);
            assertTrue(StandInSite.idleUntil(() -> shown(home, "南京的店") != null));
            assertNull(shown(home, "近处的店"));
            assertEquals(1, Collections.frequency(asked, "api/home/cityTop?cityId=3"));
            assertEquals(1, Collections.frequency(asked, "api/home/careerNews?cityId=3"));
        }
    }

    /** Other data: one function code (huangye), and a site without most lists. */
    @Test
    public void theFunctionCodesDecideWhichModulesShow() throws Exception {
        SiteServer other = SiteServer.start(0, Paths.get("src/test/resources/i3-site-data.json"));
        StandInSite.pointAt(other.baseUrl());
        SiteCityUtils.updateAppCityId(app, "5");
        try (ActivityController<HomeActivity> controller = open()) {
            HomeActivity home = controller.get();
            assertTrue(StandInSite.idleUntil(() -> shown(home, "无锡商户") != null));
            assertTrue(home.findViewById(R.id.view_yellow_book).isShown());
            for (int module : new int[]{R.id.view_city_top, R.id.view_life_news, R.id.view_convenience_tools,
                    R.id.view_city_resold, R.id.view_estate_recommend, R.id.view_job_apply}) {
                assertFalse(home.findViewById(module).isShown());
            }
        } finally {
            StandInSite.pointAt(null);
            other.stop();
        }
    }

    private ActivityController<HomeActivity> open() {
        return Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
    }

    /** Scrolls the home down to its end and back, letting each module load as it comes into view. */
    private static void scrollThrough(Activity home) {
        ViewGroup scroll = home.findViewById(R.id.nested_scrollview);
        for (int y = 0; y <= scroll.getChildAt(0).getHeight(); y += 200) {
            scroll.scrollTo(0, y);
            long until = System.currentTimeMillis() + 300;
            StandInSite.idleUntil(() -> System.currentTimeMillis() > until);
        }
        scroll.scrollTo(0, 0);
    }

    private static TextView shown(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The clickable item that holds a view. */
    private static View item(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    private static void tap(View view) {
        assertNotNull(view);
        item(view).performClick();
    }

    private static String openedPage(Activity home) {
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("extra url");
    }

    private static void assertOpened(Activity home, Class<?> type) {
        assertEquals(type.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
