/*
 * Shows one address from a JSON string extra on a Google MapView, drawing the address card itself
 * as the marker icon. onCreate parses the AddressInfo and closes the screen on failure.
 * initMapView restores the map view from a sub-Bundle kept under its own key and requests the map
 * asynchronously. onMapReady then positions the camera, builds the marker and wires its tap to a
 * MapDialogFragment of external map apps, and lifecycle events are forwarded to the map view once
 * it exists.
 */
package cn.calsavan.nativeui.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsavan.R;
import cn.calsavan.function.util.CommonUtil;
import cn.calsavan.nativeui.HNBaseActivity;
import cn.calsavan.nativeui.map.model.AddressInfo;
import cn.calsavan.nativeui.map.widget.LocationInfoView;
import cn.calsavan.nativeui.map.widget.MapDialogFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

public class GoogleMapActivity extends HNBaseActivity implements OnMapReadyCallback {

    private final static String EXTRA_DATA = "extra data";
    /**
     * Key of the sub-Bundle holding only MapView state; onSaveInstanceState writes it and
     * initMapView reads it.
     */
    private static final String BUNDLE_GOOGLE_MAPVIEW = "bundle google mapview";
    private final String TAG = GoogleMapActivity.class.getSimpleName();

    private AddressInfo addressInfo;
    private MapView mGoogleMapView;

    public static void open(Context context, String data) {
        Intent intent = new Intent(context, GoogleMapActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_google);
        initData();
        if (addressInfo == null) { finish(); return; }
        initView(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reuses a sub-Bundle already stored under the key or adds a new empty one, so the map
        // state lands in the nested Bundle that initMapView reads back.
        Bundle mapViewBundle = outState.getBundle(BUNDLE_GOOGLE_MAPVIEW);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(BUNDLE_GOOGLE_MAPVIEW, mapViewBundle);
        }
        // mGoogleMapView is null when onCreate finished early; an empty sub-Bundle is still stored
        // in that case.
        if (mGoogleMapView != null) {
            mGoogleMapView.onSaveInstanceState(mapViewBundle);
        }
    }

    private void initData() {
        String data = getIntent().getStringExtra(EXTRA_DATA);
        if (data == null) {
            Toast.makeText(this, R.string.alert_data_error, Toast.LENGTH_SHORT).show();
            return;
        }
        addressInfo = new Gson().fromJson(data, AddressInfo.class);
        if (addressInfo == null) {
            Toast.makeText(this, R.string.alert_data_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void initView(Bundle savedInstanceState) {
        LinearLayout root = findViewById(R.id.layout_root);
        root.setPadding(0, getStatusBarHeight(), 0, 0);
        ((TextView) findViewById(R.id.tv_title)).setText(addressInfo.getAddrTitle());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        initMapView(savedInstanceState);
    }

    private void initMapView(Bundle savedInstanceState) {
        mGoogleMapView = findViewById(R.id.google_mapView);

        // MapView requires that the Bundle you pass contain _ONLY_ MapView SDK
        // objects or sub-Bundles.
        Bundle mapViewBundle = null;
        // On a first launch there is no saved state, so the map view's onCreate gets null.
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(BUNDLE_GOOGLE_MAPVIEW);
        }

        mGoogleMapView.onCreate(mapViewBundle);

        // onMapReady runs later, so all work that needs the GoogleMap waits until then.
        mGoogleMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Logs the coordinates and title at error level on every map load.
        Log.e(TAG, "google map lat=" + addressInfo.getLat() + ", lon=" + addressInfo.getLng() +
                ", address=" + addressInfo.getAddrTitle());
        // A null or non-numeric lat or lng throws here, inside the map callback rather than during
        // onCreate.
        double latPoint = Double.parseDouble(addressInfo.getLat());
        double lngPoint = Double.parseDouble(addressInfo.getLng());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latPoint, lngPoint), 14));

        // This view is never added to the window; it is only rendered into a bitmap for the marker
        // icon.
        LocationInfoView infoView = new LocationInfoView(this);
        infoView.setAddress(addressInfo.getAddrDetail(), addressInfo.getAddrTitle());

        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(addressInfo.getLat()), Double.parseDouble(addressInfo.getLng()))));
        // The icon is a static image, so taps on the card reach the marker click listener below
        // and not the view.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, infoView)));
        // The listener is set on the whole map, so any marker triggers it; clickedMarker is not
        // compared with marker.
        map.setOnMarkerClickListener(clickedMarker -> {
            if (CommonUtil.isAPKExist(getApplicationContext(), "com.baidu.BaiduMap") ||
                    CommonUtil.isAPKExist(getApplicationContext(), "com.autonavi" +
                            ".minimap") ||
                    CommonUtil.isAPKExist(getApplicationContext(), "com.google.android.apps.maps")) {
                MapDialogFragment.newInstance(addressInfo.getAddrTitle(),
                        Double.parseDouble(addressInfo.getLat()),
                        Double.parseDouble(addressInfo.getLng()),
                        CommonUtil.isAPKExist(getApplicationContext(), "com.baidu.BaiduMap"),
                        CommonUtil.isAPKExist(getApplicationContext(), "com.autonavi.minimap"),
                        CommonUtil.isAPKExist(getApplicationContext(), "com.google.android" +
                                ".apps" +
                                ".maps")).show(getFragmentManager(), "MapDialogFragment");
            } else {
                CommonUtil.toast(getApplicationContext(), "请先下载百度/高德/谷歌地图！");
            }
            // Returning false lets the default marker handling, moving the camera and opening the
            // info window, run as well.
            return false;
        });
    }

    /**
     * Lays the view out at display size and draws it into an ARGB_8888 bitmap of its measured
     * size; context must be an Activity because of the cast.
     */
    private static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The raw pixel counts are passed as MeasureSpecs whose mode bits are zero, which means
        // UNSPECIFIED, so the view measures to its content size; for example, a width of 1080
        // becomes the spec 1080 with that mode.
        view.measure(metrics.widthPixels, metrics.heightPixels);
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        view.buildDrawingCache();
        // The size comes from measuring, not layout, so a card measuring 600 by 200 px gives a 600
        // by 200 bitmap even though the layout spans the whole display.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleMapView != null) {
            mGoogleMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGoogleMapView != null) {
            mGoogleMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleMapView != null) {
            mGoogleMapView.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleMapView != null) {
            mGoogleMapView.onStart();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mGoogleMapView != null) {
            mGoogleMapView.onLowMemory();
        }
    }
}
