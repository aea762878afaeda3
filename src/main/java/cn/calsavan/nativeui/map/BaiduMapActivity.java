/*
 * Shows one address, passed in as a JSON string extra, on a Baidu TextureMapView. open() packs the
 * string into the Intent, and onCreate parses it with Gson into an AddressInfo, closing the screen
 * if that fails. It then centres the map on the parsed coordinates and pins a LocationInfoView
 * info window there, whose tap offers a MapDialogFragment listing external map apps. A
 * LocationClient request is also started with this activity as its listener. The lifecycle
 * overrides forward to the map view only once it exists, so an early finish skips them.
 */
package cn.calsavan.nativeui.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsavan.R;
import cn.calsavan.function.util.CommonUtil;
import cn.calsavan.nativeui.HNBaseActivity;
import cn.calsavan.nativeui.map.model.AddressInfo;
import cn.calsavan.nativeui.map.widget.LocationInfoView;
import cn.calsavan.nativeui.map.widget.MapDialogFragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

public class BaiduMapActivity extends HNBaseActivity implements BDLocationListener {
    public final String TAG = BaiduMapActivity.class.getSimpleName();
    /**
     * Extra key that open() writes and initData() reads; both sides must use this same string.
     */
    private static final String EXTRA_DATA = "extra data";

    private AddressInfo addressInfo;
    private TextureMapView baiduMapView;
    private LocationClient mLocationClient;

    /**
     * Starts the screen from any Context; data must be the JSON form of an AddressInfo whose lat
     * and lng are decimal strings that Double.parseDouble accepts.
     */
    public static void open(Context activity, String data) {
        Intent intent = new Intent(activity, BaiduMapActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK is initialised before setContentView because the layout inflates a
        // TextureMapView that needs the SDK ready.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map_baidu);
        initData();
        // Returning here keeps initView from dereferencing a null addressInfo and leaves
        // baiduMapView null, which the lifecycle overrides test for.
        if (addressInfo == null) { finish(); return; }
        initView();
    }

    /**
     * A missing extra or a JSON string that parses to null shows a toast and leaves addressInfo
     * null, and onCreate closes the screen.
     */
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

    private void initView() {
        LinearLayout root = findViewById(R.id.layout_root);
        // Top padding of the status bar height pushes the title bar below the status bar;
        // getStatusBarHeight comes from HNBaseActivity.
        root.setPadding(0, getStatusBarHeight(), 0, 0);
        ((TextView) findViewById(R.id.tv_title)).setText(addressInfo.getAddrTitle());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        initMapView();
    }

    private void initMapView() {
        baiduMapView = findViewById(R.id.baidu_mapView);
        BaiduMap map = baiduMapView.getMap();

        // The coordinate strings are first parsed here, so a null or non-numeric lat or lng throws
        // NullPointerException or NumberFormatException during onCreate rather than in initData.
        LatLng companyLatLng = new LatLng(Double.parseDouble(addressInfo.getLat()), Double.parseDouble(addressInfo.getLng()));
        // Zoom level 16 centred on the address, applied as an animation rather than a jump.
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .zoom(16)
                .target(companyLatLng)
                .build()));

        LocationInfoView infoView = new LocationInfoView(this);
        // A y offset of 0 anchors the window directly at the coordinate point.
        InfoWindow infoWindow = new InfoWindow(infoView, companyLatLng, 0);
        map.showInfoWindow(infoWindow);
        infoView.setAddress(addressInfo.getAddrDetail(), addressInfo.getAddrTitle());
        // The package checks run on every tap, so an app installed while the screen is open is
        // picked up on the next tap.
        infoView.setOnClickListener(v -> {
            if (CommonUtil.isAPKExist(getApplicationContext(), "com.baidu.BaiduMap") ||
                    CommonUtil.isAPKExist(getApplicationContext(), "com.autonavi" +
                            ".minimap") ||
                    CommonUtil.isAPKExist(getApplicationContext(), "com.google.android.apps.maps")) {
                // The three booleans repeat the checks from the condition, giving the dialog one
                // flag per package in the same order as that condition.
                MapDialogFragment.newInstance(addressInfo.getAddrTitle(),
                        Double.parseDouble(addressInfo.getLat()),
                        Double.parseDouble(addressInfo.getLng()),
                        CommonUtil.isAPKExist(getApplicationContext(), "com.baidu.BaiduMap"),
                        CommonUtil.isAPKExist(getApplicationContext(), "com.autonavi.minimap"),
                        CommonUtil.isAPKExist(getApplicationContext(), "com.google.android" +
                                ".apps" +
                                ".maps")).show(getFragmentManager(), "MapDialogFragment");
            } else {
                // Reached only when none of the three package names is reported, so no dialog
                // opens.
                CommonUtil.toast(getApplicationContext(), "请先下载百度/高德/谷歌地图！");
            }
        });
        // Started last, after the map and info window are set up.
        initBaiduLocation();
    }

    private void initBaiduLocation() {
        mLocationClient = new LocationClient(getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//定位请求的间隔，0 即仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(false);//gps有效时不按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//在stop的时候杀死定位SDK的service进程
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        mLocationClient.setLocOption(option);
        // The listener is registered before start() so the first result reaches onReceiveLocation.
        mLocationClient.registerLocationListener(this);
        mLocationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // This local AddressInfo shadows the field of the same name, so the address shown and
        // passed to the dialog stays the one from the Intent.
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setLat(String.valueOf(location.getLatitude()));
        addressInfo.setLng(String.valueOf(location.getLongitude()));
        addressInfo.setAddrDetail(location.getAddrStr());
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This check also covers mLocationClient, since both are assigned on the same initMapView
        // path, which ends by calling initBaiduLocation.
        if (baiduMapView != null) {
            baiduMapView.onDestroy();
            // The listener is removed before stop() so no further result is delivered to this
            // destroyed activity.
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (baiduMapView != null) {
            baiduMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baiduMapView != null) {
            baiduMapView.onPause();
        }
    }
}
