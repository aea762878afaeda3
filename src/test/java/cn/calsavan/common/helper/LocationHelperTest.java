/*
 * Each test sets a position and address with StandInSite.locate, runs LocationHelper.startLocate
 * with one provider string, and lets the main looper run through StandInSite.idleUntil until a
 * callback answers. It then checks the site city given to the callback and the values read back
 * from SiteCityUtils and LocationUtils. startServer runs once, before any test of the class.
 */
package cn.calsavan.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import cn.calsavan.function.util.LocationUtils;
import cn.calsavan.function.util.SiteCityUtils;
import cn.calsavan.model.SiteCity;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.testing.SharedGeocoderShadow;
import cn.calsavan.testing.StandInSite;

import com.google.android.gms.location.LocationServices;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** LocationHelper.startLocate as the splash and the guide call it, with each provider of the config. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SharedGeocoderShadow.class)
public class LocationHelperTest {
    /**
     * This one application context is given to LocationHelper and also read by the util getters,
     * so the asserts see what the locate saved.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSite.start();
    }

    /** The site city handed to startLocate's callback. */
    private SiteCity locate(String provider) {
        // A one-slot array, because the anonymous callback cannot assign to a local. Null means
        // there is no answer yet.
        SiteCity[] got = new SiteCity[1];
        new LocationHelper(app).startLocate(provider, new HNCallback<SiteCity, HNError>() {
            @Override
            public void onSuccess(SiteCity siteCity) {
                got[0] = siteCity;
            }

            @Override
            public void onFail(HNError error) {
                // Throws, so a failed locate shows up as an assertion error carrying the error's
                // message.
                throw new AssertionError(error.msg());
            }
        });
        // The result of idleUntil is ignored here. If no answer came, got[0] stays null, and the
        // caller's first read of the city fails.
        StandInSite.idleUntil(() -> got[0] != null);
        return got[0];
    }

    private void assertLocatedIn(String provider, String cityId, String domain, String name) {
        SiteCity city = locate(provider);
        // Joins the three fields into one string, so a single assert shows every part that
        // differs.
        assertEquals(cityId + domain + name, city.getCityId() + city.getDomain() + city.getChineseName());
        // The same values must also be the ones saved as the app's city.
        assertEquals(name, SiteCityUtils.getAppCityName(app));
        assertEquals(cityId, SiteCityUtils.getAppCityId(app));
        assertEquals(domain, SiteCityUtils.getAppCityDomain(app));
    }

    @Test
    public void baidu() {
        StandInSite.locate(31.38, 120.98, "江苏省", "苏州市", "昆山市", "亭林公园");
        assertLocatedIn("baidu", "2", "kunshan", "昆山");
        assertEquals("31.38", LocationUtils.getCurrentLatitude(app));
        assertEquals("120.98", LocationUtils.getCurrentLongitude(app));
        assertEquals("亭林公园", LocationUtils.getCurrentLocationName(app));
        assertEquals("昆山市", LocationUtils.getCurrentDistrict(app));
    }

    @Test
    public void google() {
        StandInSite.locate(32.04, 118.78, "江苏省", "南京市", "玄武区", "新街口");
        assertLocatedIn("google", "3", "nanjing", "南京");
        assertEquals("江苏省南京市玄武区新街口", LocationUtils.getCurrentAddress(app));
        assertEquals("南京市", LocationUtils.getCurrentCity(app));
    }

    @Test
    public void amap() {
        StandInSite.locate(31.31, 120.62, "江苏省", "苏州市", "姑苏区", "观前街");
        assertLocatedIn("amap", "1", "suzhou", "苏州");
        assertEquals("31.31", LocationUtils.getCurrentLatitude(app));
        assertEquals("观前街", LocationUtils.getCurrentLocationName(app));
        assertEquals("江苏省", LocationUtils.getCurrentProvince(app));
    }

    /** A place no site city serves clears the saved city, and the callback gets the empty one. */
    @Test
    public void unmatchedCityClearsTheSavedCity() {
        // A city is saved first, so the test shows that it gets cleared and is not merely left
        // unset.
        SiteCityUtils.updateAppCityName(app, "苏州");
        SiteCityUtils.updateAppCityId(app, "1");
        SiteCityUtils.updateAppCityDomain(app, "suzhou");
        StandInSite.locate(39.91, 116.40, "北京市", "北京市", "东城区", "天安门");
        assertLocatedIn("amap", "", "", "");
        assertEquals("北京市", LocationUtils.getCurrentCity(app));
    }

    /** Baidu's answer without a fix has no address: it goes on as an unmatched place. */
    @Test
    public void baiduWithoutFixReachesTheCallback() {
        // No StandInSite.locate call here; the callback must still get the empty city rather than
        // fail.
        assertLocatedIn("baidu", "", "", "");
    }

    /** AMap's error without a fix reaches onFail, as the guide's skip waits for either answer. */
    @Test
    public void amapWithoutFixReachesOnFail() {
        HNError[] failed = new HNError[1];
        new LocationHelper(app).startLocate("amap", new HNCallback<SiteCity, HNError>() {
            @Override
            public void onSuccess(SiteCity siteCity) {
                throw new AssertionError(siteCity.getChineseName());
            }

            @Override
            public void onFail(HNError error) {
                failed[0] = error;
            }
        });
        // idleUntil returns whether the condition came true. Asserting it makes a missing onFail
        // fail plainly instead of failing on a null read.
        assertTrue(StandInSite.idleUntil(() -> failed[0] != null));
        assertEquals(12, failed[0].code());
    }

    /** Google with no last known location asks for updates: the first one locates, and they stop. */
    @Test
    public void googleWithoutLastLocationStopsUpdatesAtTheFirst() {
        StandInSite.locate(32.04, 118.78, "江苏省", "南京市", "玄武区", "新街口");
        Location update = new Location(LocationManager.GPS_PROVIDER);
        // Clearing the GPS last known location leaves no location to start from, which is the case
        // this test covers.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // The listener is fetched when the post runs, 100 ms later, so it is the one startLocate
        // registered while the looper was idling.
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                LocationServices.FusedLocationApi.getLastRequestedListener().onLocationChanged(update), 100);
        assertLocatedIn("google", "3", "nanjing", "南京");
        // Null proves the listener was removed once the first update had located.
        assertNull(LocationServices.FusedLocationApi.getLastRequestedListener());
    }
}
