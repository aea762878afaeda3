/*
 * Shows one address from a JSON string extra on an AMap TextureMapView with a custom marker and
 * info window. initData parses the AddressInfo with Gson and turns its coordinates into mLat and
 * mLng. initView forwards savedInstanceState to mapView.onCreate before getMap, and initMap then
 * moves the camera, installs an InfoWindowAdapter and adds a marker whose window opens at once. A
 * click on that window lists external map apps in a MapDialogFragment, and the activity forwards
 * its lifecycle calls, including state saving, to mapView.
 */
package cn.calsavan.nativeui.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsavan.R;
import cn.calsavan.function.util.CommonUtil;
import cn.calsavan.nativeui.HNBaseActivity;
import cn.calsavan.nativeui.map.model.AddressInfo;
import cn.calsavan.nativeui.map.widget.MapDialogFragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;

public class GaoDeMapActivity extends HNBaseActivity {
    /**
     * Extra key written by open() and read by initData().
     */
    public static final String EXTRA_DATA = "extra data";

    private AddressInfo mAddressInfo;
    private TextureMapView mapView;
    private AMap mAMap;
    /**
     * Parsed once in initData and used by initMap; the click handler in render parses the strings
     * again instead.
     */
    private double mLat, mLng;
    /**
     * The activity itself, used to inflate the info window and decode the marker icon inside
     * callbacks.
     */
    private Activity mContext;

    public static void open(Context context, String data) {
        Intent intent = new Intent(context, GaoDeMapActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_gaode);

        mContext = this;
        initData();
        // The early return leaves mapView null, which onDestroy checks for.
        if (mAddressInfo == null) { finish(); return; }
        initView(savedInstanceState);
    }

    /**
     * Coordinates are parsed once here. On a missing extra or a null parse result the method
     * returns early, and onCreate closes the screen.
     */
    private void initData() {
        String data = getIntent().getStringExtra(EXTRA_DATA);
        if (data == null) {
            Toast.makeText(this, R.string.alert_data_error, Toast.LENGTH_SHORT).show();
            return;
        }
        mAddressInfo = new Gson().fromJson(data, AddressInfo.class);
        if (mAddressInfo == null) {
            Toast.makeText(this, R.string.alert_data_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // A null or non-numeric lat or lng throws here, before any view is built.
        mLat = Double.parseDouble(mAddressInfo.getLat());
        mLng = Double.parseDouble(mAddressInfo.getLng());
    }

    private void initView(Bundle savedInstanceState) {
        LinearLayout root = findViewById(R.id.layout_root);
        root.setPadding(0, getStatusBarHeight(), 0, 0);
        ((TextView) findViewById(R.id.tv_title)).setText(mAddressInfo.getAddrTitle());
        // Back goes through onBackPressed rather than finish, so it takes the same path as the
        // system back key.
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        mapView = findViewById(R.id.mapView);

        // The map view gets its own onCreate with the saved state before getMap is asked for the
        // map.
        mapView.onCreate(savedInstanceState);
        if (mAMap == null) {
            mAMap = mapView.getMap();
        }
        initMap();
    }

    private void initMap() {
        LatLng latLng = new LatLng(mLat, mLng);
        // Zoom level 14, set at once without animation.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        mAMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_gd_location, null);
                render(view, marker);
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.icon_location)))
                .position(latLng);
        Marker marker = mAMap.addMarker(markerOptions);
        // Opens the window immediately so the address shows without tapping the marker.
        marker.showInfoWindow();
    }

    /**
     * Fills the window from mAddressInfo; the marker argument is not read, so every marker would
     * show this same address.
     */
    private void render(View view, Marker marker) {
        TextView tvAddress = view.findViewById(R.id.tv_address);
        TextView tvName = view.findViewById(R.id.tv_name);
        tvAddress.setText(mAddressInfo.getAddrDetail());
        tvName.setText(mAddressInfo.getAddrTitle());
        // On each click the installed packages are checked again, and lat and lng are re-parsed
        // from their strings.
        view.setOnClickListener(v -> {
            if (CommonUtil.isAPKExist(getApplicationContext(), "com.baidu.BaiduMap") ||
                    CommonUtil.isAPKExist(getApplicationContext(), "com.autonavi" +
                            ".minimap") ||
                    CommonUtil.isAPKExist(getApplicationContext(), "com.google.android.apps.maps")) {
                MapDialogFragment.newInstance(mAddressInfo.getAddrTitle(),
                        Double.parseDouble(mAddressInfo.getLat()),
                        Double.parseDouble(mAddressInfo.getLng()),
                        CommonUtil.isAPKExist(getApplicationContext(), "com.baidu.BaiduMap"),
                        CommonUtil.isAPKExist(getApplicationContext(), "com.autonavi.minimap"),
                        CommonUtil.isAPKExist(getApplicationContext(), "com.google.android" +
                                ".apps" +
                                ".maps")).show(getFragmentManager(), "MapDialogFragment");
            } else {
                CommonUtil.toast(getApplicationContext(), "请先下载百度/高德/谷歌地图！");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapView is null when onCreate finished early.
        if (mapView != null) mapView.onDestroy();
    }
}
