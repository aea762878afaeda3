package cn.calsavan.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.IOException;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.calsavan.business.API;

import stubserver.SiteServer;

/** Test helpers: the stand-in site server on this machine, and waiting on the main looper. */
public final class StandInSite {
    private static SiteServer server;

    private StandInSite() {
    }

    /**
     * Starts the stand-in server once per test JVM on a free port and points the app's site
     * setting at it. Call it before the application starts (in a @BeforeClass).
     */
    public static synchronized SiteServer start() throws IOException {
        if (server == null) {
            server = SiteServer.start(0, SiteServer.defaultData());
        }
        System.setProperty("calsavan.site.url", server.baseUrl());
        return server;
    }

    /**
     * Points the running app at another site address (another server, or a closed port for a
     * failed request); null points it back at the shared server.
     */
    public static void pointAt(String url) {
        System.setProperty("calsavan.site.url", url == null ? server.baseUrl() : url);
        API.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds (10 s at
     * most); returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Runs the main looper for that much real time, so replies still on their way land. */
    public static void idleFor(long millis) {
        long until = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > until);
    }

    /** Scrolls down to the end a step at a time, the looper running, then back to the top. */
    public static void scrollThrough(ViewGroup scroll) {
        for (int y = 0; y <= scroll.getChildAt(0).getHeight(); y += 200) {
            scroll.scrollTo(0, y);
            idleFor(300);
        }
        scroll.scrollTo(0, 0);
    }

    /**
     * Puts the device at a place: its last known GPS fix, and the address that the Geocoder gives
     * for it (needs {@code @Config(shadows = SharedGeocoderShadow.class)}).
     */
    public static void locate(double lat, double lng, String province, String city, String district,
                              String feature) {
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setFeatureName(feature);
        address.setAddressLine(0, province + city + district + feature);
        SharedGeocoderShadow.addresses.clear();
        SharedGeocoderShadow.addresses.add(address);
    }

    /** Starts, as Android would, the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
