/*
 * Tests the three map screens a page opens with skipAppMap, picked by the config's currentMapType:
 * "baidu", "amap" or "google". Each test writes an AppConfigModel, makes the bridge call from a
 * LoadActivity and follows the started screen. It checks that the map is centred on the address
 * and shows its card. Tapping the card or marker opens the MapDialogFragment sheet, which offers
 * only the installed map apps; tapping a row starts a navigation intent with a fixed URI. With no
 * map app a tap only toasts, with no address each screen toasts and finishes in onCreate, and the
 * Baidu screen stops its location client when closed.
 */
package cn.calsavan.nativeui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsavan.R;
import cn.calsavan.business.model.AppConfigModel;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.ui.LoadActivity;
import cn.calsavan.uiplatform.webview.BridgeWebView;

import com.amap.api.maps.AMap;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The map screens, opened as a page opens them: skipAppMap with an address (AddressInfo JSON). */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    /**
     * lat and lng are JSON strings, yet the screens place the map at the doubles 31.31 and 120.62.
     */
    private static final String ADDRESS =
            "{\"lat\":\"31.31\",\"lng\":\"120.62\",\"addrTitle\":\"观前街\",\"addrDetail\":\"姑苏区观前街1号\"}";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSite.start();
    }

    /** A page in LoadActivity calls skipAppMap with this data, the config naming mapType. */
    private static Activity callFromPage(String mapType, String data) {
        // Gson reads this leniently, so the unquoted keys and the bare mapType are accepted.
        // "amap" gives {currentMapType:amap,...}, read as the string "amap".
        AccountUtils.updateAppConfigs(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{currentMapType:" + mapType + ",guide:{android:[]},started:{},loginConnect:{}}",
                AppConfigModel.class));
        Activity page = Robolectric.buildActivity(LoadActivity.class).setup().get();
        ((BridgeWebView) page.findViewById(R.id.bwv_content)).getJsInterface().send("skipAppMap", data, "cb1");
        // Waits until the page has started a screen; peek leaves that intent for follow to build.
        StandInSite.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        return page;
    }

    private static Activity openFromPage(String mapType, String data) {
        return StandInSite.follow(callFromPage(mapType, data)).get();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the package manager, so the app sees that map app as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The MapDialogFragment the tap opened: its rows by id, null when shown none. */
    private static Dialog sheet(Activity map) {
        // The idleUntil result is ignored. If no sheet appears in time the lookup below returns
        // null, which the no-map-apps test relies on.
        StandInSite.idleUntil(() -> map.getFragmentManager().findFragmentByTag("MapDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) map.getFragmentManager().findFragmentByTag("MapDialogFragment");
        return dialog == null ? null : dialog.getDialog();
    }

    private static boolean shown(Dialog sheet, int row) {
        // A row counts as offered only when VISIBLE; GONE and INVISIBLE rows both count as not
        // offered.
        return sheet.findViewById(row).getVisibility() == View.VISIBLE;
    }

    @Test
    public void baiduScreenShowsTheAddressAndOffersTheInstalledMaps() {
        // Baidu and AMap are installed but Google Maps is not, so the sheet must show exactly two
        // rows.
        install("com.baidu.BaiduMap");
        install("com.autonavi.minimap");
        Activity map = openFromPage("baidu", ADDRESS);
        assertEquals("观前街", text(map.getWindow().getDecorView(), R.id.tv_title));
        BaiduMap baidu = ((TextureMapView) map.findViewById(R.id.baidu_mapView)).getMap();
        // A delta of 0 demands exact equality with the parsed address.
        assertEquals(31.31, baidu.getMapStatus().target.latitude, 0);
        assertEquals(120.62, baidu.getMapStatus().target.longitude, 0);
        // The Baidu map's info window holds the address card, and tapping it opens the sheet.
        View info = baidu.getInfoWindow().getView();
        assertTrue(info.isShown());
        assertEquals("姑苏区观前街1号", text(info, R.id.tv_address));
        assertEquals("观前街", text(info, R.id.tv_name));

        info.performClick();
        Dialog sheet = sheet(map);
        assertEquals("选择地图导航到：观前街", text(sheet.getWindow().getDecorView(), R.id.tv_map_title));
        assertTrue(shown(sheet, R.id.tv_baidu) && shown(sheet, R.id.tv_gaode) && !shown(sheet, R.id.tv_google));
        sheet.findViewById(R.id.tv_baidu).performClick();
        // The destination name is URL-encoded, and latlng is written as latitude then longitude.
        assertEquals("baidumap://map/direction?destination=name:" + Uri.encode("观前街") + "|latlng:31.31,120.62"
                        + "&mode=driving&src=andr.baidu.openAPIdemo",
                shadowOf(map).getNextStartedActivity().getData().toString());
    }

    @Test
    public void gaodeScreenShowsTheAddressAndOffersTheInstalledMaps() {
        install("com.autonavi.minimap");
        Activity map = openFromPage("amap", ADDRESS);
        assertEquals("观前街", text(map.getWindow().getDecorView(), R.id.tv_title));
        com.amap.api.maps.TextureMapView mapView = map.findViewById(R.id.mapView);
        AMap amap = mapView.getMap();
        assertEquals(31.31, amap.getCameraTarget().latitude, 0);
        assertEquals(120.62, amap.getMarkers().get(0).getPosition().longitude, 0);
        // On the AMap screen the address card is the map view's last child.
        View info = mapView.getChildAt(mapView.getChildCount() - 1);
        assertTrue(info.isShown());
        assertEquals("姑苏区观前街1号", text(info, R.id.tv_address));
        assertEquals("观前街", text(info, R.id.tv_name));

        info.performClick();
        Dialog sheet = sheet(map);
        assertTrue(!shown(sheet, R.id.tv_baidu) && shown(sheet, R.id.tv_gaode) && !shown(sheet, R.id.tv_google));
        sheet.findViewById(R.id.tv_gaode).performClick();
        // dlat and dlon come from the address, and dname is the encoded title.
        assertEquals("amapuri://route/plan/?&sourceApplication=都市门户&sid=BGVIS1&sname=我的位置&did=BGVIS2"
                        + "&dlat=31.31&dlon=120.62&dname=" + Uri.encode("观前街") + "&dev=0&t=0",
                shadowOf(map).getNextStartedActivity().getData().toString());
    }

    @Test
    public void googleScreenShowsTheAddressAndOffersTheInstalledMaps() {
        install("com.google.android.apps.maps");
        // Besides installing the package, registers an activity in it that handles ACTION_VIEW
        // http intents, so a maps.google.com link can resolve to it.
        ComponentName googleMaps = new ComponentName("com.google.android.apps.maps", "Maps");
        IntentFilter route = new IntentFilter(Intent.ACTION_VIEW);
        route.addCategory(Intent.CATEGORY_DEFAULT);
        route.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(googleMaps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(googleMaps, route);
        Activity map = openFromPage("google", ADDRESS);
        assertEquals("观前街", text(map.getWindow().getDecorView(), R.id.tv_title));
        MapView mapView = map.findViewById(R.id.google_mapView);
        GoogleMap[] google = new GoogleMap[1];
        // The map arrives through a callback, so it is stored in a one-element array and the test
        // idles until it is set.
        mapView.getMapAsync(m -> google[0] = m);
        StandInSite.idleUntil(() -> google[0] != null);
        assertEquals(31.31, google[0].getCameraTarget().latitude, 0);
        assertEquals(120.62, google[0].getMarkers().get(0).getPosition().longitude, 0);
        // The Google screen's marker is the map view's first child, an ImageView.
        ImageView marker = (ImageView) mapView.getChildAt(0);
        // The marker's icon is the address card (LocationInfoView) drawn into a bitmap.
        assertTrue(((BitmapDrawable) marker.getDrawable()).getBitmap().getWidth() > 0);

        marker.performClick();
        Dialog sheet = sheet(map);
        assertTrue(!shown(sheet, R.id.tv_baidu) && !shown(sheet, R.id.tv_gaode) && shown(sheet, R.id.tv_google));
        sheet.findViewById(R.id.tv_google).performClick();
        Intent started = shadowOf(map).getNextStartedActivity();
        // The route intent is pinned to the Google Maps package instead of going to any app that
        // handles http.
        assertEquals("com.google.android.apps.maps", started.getPackage());
        assertEquals("http://maps.google.com/maps?&daddr=31.31,120.62", started.getData().toString());
    }

    @Test
    public void withoutMapAppsATapOnlyToasts() {
        // No map package is installed in this test, so the card tap has no app to offer.
        Activity map = openFromPage("baidu", ADDRESS);
        ((TextureMapView) map.findViewById(R.id.baidu_mapView)).getMap().getInfoWindow().getView().performClick();
        // A null sheet means no MapDialogFragment appeared, only the toast.
        assertNull(sheet(map));
        assertEquals("请先下载百度/高德/谷歌地图！", ShadowToast.getTextOfLatestToast());
    }

    /** A page that sends no address: each screen alerts and closes from onCreate. */
    @Test
    public void missingAddressAlertsAndCloses() throws Exception {
        for (String mapType : new String[]{"baidu", "google", "amap"}) {
            // Empty data stands for a page that sent no address. The started screen's class
            // differs per mapType, so it is loaded by the name in the intent.
            Intent next = shadowOf(callFromPage(mapType, "")).getNextStartedActivity();
            ActivityController<? extends Activity> map = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
            // mapType is the assertion message, so a failure names the screen that did not alert.
            assertEquals(mapType, "数据错误，无法打开地图", ShadowToast.getTextOfLatestToast());
            assertTrue(mapType, map.get().isFinishing());
            // Destroys the finished screen before the next map type is tried.
            map.destroy();
        }
    }

    /** The Baidu screen's own location client is stopped when the screen closes. */
    @Test
    public void baiduScreenStopsLocatingWhenClosed() {
        ActivityController<Activity> map = StandInSite.follow(callFromPage("baidu", ADDRESS));
        // The most recently started client is the one the Baidu screen started when it opened.
        LocationClient client = LocationClient.getLastStarted();
        assertTrue(client.isStarted());
        // Runs the close sequence of pause, stop and destroy, after which the client must no
        // longer be started.
        map.pause().stop().destroy();
        assertFalse(client.isStarted());
    }
}
