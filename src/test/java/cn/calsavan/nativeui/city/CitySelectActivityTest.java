/*
 * Tests the city picker from three callers: the home's city label, a page's goToCity bridge call,
 * and a screen opening it for a post. setUp stores city id "1", domain "suzhou" and its name as
 * the app city, and registers a Picked subscriber on the default EventBus. A choice from the home
 * updates the stored id, domain and name and the HN_siteCityInfo cookie, posts one
 * EventOnSelectCity with isFromPost false, and reloads the home's content. A choice for a post
 * posts isFromPost true and leaves the stored city as it was.
 */
package cn.calsavan.nativeui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.function.util.CookieUtils;
import cn.calsavan.function.util.SiteCityUtils;
import cn.calsavan.nativeui.common.event.EventOnSelectCity;
import cn.calsavan.nativeui.realm.HomeAdv;
import cn.calsavan.nativeui.realm.HomeFunc;
import cn.calsavan.nativeui.realm.RealmUtils;
import cn.calsavan.platform.R;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.ui.LoadActivity;
import cn.calsavan.ui.home.HomeActivity;
import cn.calsavan.uiplatform.webview.BridgeWebView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

    /** Catches the picker's events, as the screens' subscribers do. */
    public static class Picked {
        /**
         * Events in arrival order. Each test gets a fresh Picked, so index 0 is the first choice
         * made in that test.
         */
        final List<EventOnSelectCity> events = new ArrayList<>();

        @Subscribe
        public void onSelectCity(EventOnSelectCity event) {
            events.add(event);
        }
    }

    private final Picked picked = new Picked();
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSite.start();
    }

    @Before
    public void setUp() {
        // Presets a known app city. The home's label and checked row start from it, and the post
        // test checks that it survives a choice.
        SiteCityUtils.updateAppCityId(app, "1");
        SiteCityUtils.updateAppCityDomain(app, "suzhou");
        SiteCityUtils.updateAppCityName(app, "苏州");
        // Registered before any test opens the picker, so no event posted by a choice is missed.
        EventBus.getDefault().register(picked);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(picked);
        // Clears the login and city cookie that the home test set.
        AccountUtils.clearCookie();
        // the home's cache of the chosen city
        RealmUtils.getInstance().executeTransaction(realm -> {
            realm.delete(HomeAdv.class);
            realm.delete(HomeFunc.class);
        });
    }

    @Test
    public void choosingACityOnTheHomeSwitchesTheHomeToIt() {
        // Names a logged-in user and the same "suzhou" domain that setUp stored, so cookie and
        // stored city agree before the switch.
        AccountUtils.updateHNCookie("HN_login_user=u1; HN_siteCityInfo=suzhou");
        try (ActivityController<HomeActivity> controller =
                     Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true)) {
            Activity home = controller.get();
            // Waits for the home to show content for city 1, so the later switch is seen replacing
            // it.
            assertTrue(StandInSite.idleUntil(() -> texts(home).contains("城市1头条1")));
            TextView label = home.findViewById(R.id.tv_site_city);
            assertEquals("苏州", label.getText().toString());

            label.performClick();
            Activity picker = StandInSite.follow(home).get();
            ListView list = rows(picker);
            assertEquals("[苏州, 昆山, 南京]", texts(list).toString());
            // The current app city, the first row, starts checked.
            assertEquals(0, list.getCheckedItemPosition());
            // Position 2 and id 2 pick the third row, city id "3" with domain "nanjing".
            list.performItemClick(list.getChildAt(2), 2, 2);

            // The picker finishes as soon as the row is clicked, with no confirm step.
            assertTrue(picker.isFinishing());
            assertEquals("3", SiteCityUtils.getAppCityId(app));
            assertEquals("nanjing", SiteCityUtils.getAppCityDomain(app));
            assertEquals("南京", SiteCityUtils.getAppCityName(app));
            assertTrue(CookieUtils.getCookie().contains("HN_siteCityInfo=nanjing"));
            assertEquals(1, picked.events.size());
            assertEquals("南京", picked.events.get(0).getSiteCity().getChineseName());
            assertFalse(picked.events.get(0).isFromPost());
            assertEquals("南京", label.getText().toString());
            // After the event the home loads city 3's content. The old city's text must no longer
            // be visible, and texts skips views that are not shown.
            assertTrue(StandInSite.idleUntil(() -> texts(home).contains("城市3头条1")));
            assertFalse(texts(home).contains("城市1头条1"));
        }
    }

    @Test
    public void aPageOpensThePickerWithGoToCity() {
        // An empty page is enough, because the test makes the bridge call directly instead of
        // loading a page that would make it.
        Intent intent = new Intent(app, LoadActivity.class).putExtra("extra url", "about:blank");
        try (ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class, intent).setup()) {
            BridgeWebView web = controller.get().findViewById(R.id.bwv_content);
            web.getJsInterface().send("goToCity", "", "");
            // Runs the work the bridge posted, which starts the picker.
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(CitySelectActivity.class.getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void aChoiceForAPostLeavesTheAppCity() {
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        // true marks the choice as made for a post.
        CitySelectActivity.open(post, true);
        ListView list = rows(StandInSite.follow(post).get());
        // Position 1 picks the second of the three rows.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("昆山", picked.events.get(0).getSiteCity().getChineseName());
        assertTrue(picked.events.get(0).isFromPost());
        // The stored app city is still the one setUp wrote.
        assertEquals("1", SiteCityUtils.getAppCityId(app));
        assertEquals("苏州", SiteCityUtils.getAppCityName(app));
    }

    private static ListView rows(Activity picker) {
        // The list is taken as the first child of the screen's content container.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(R.id.screen_content)).getChildAt(0);
        // Waits until all three city rows are laid out; if they never appear, the assertion fails
        // before any click.
        assertTrue(StandInSite.idleUntil(() -> list.getChildCount() == 3));
        return list;
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Collects text depth-first in layout order. A view that is not shown adds nothing, and
     * neither does anything under it, so content hidden after a switch is not counted.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
