/*
 * Gets the device's location through one of three providers chosen by a string, turning each fix
 * into coordinates, address, place name, province, city and district. Each provider stores these
 * through LocationUtils and then asks the server to verify the province, city and district. The
 * verification reply updates the saved app city and reports a SiteCity to the callback stored by
 * startLocate. Provider failures and verification failures go to that callback's onFail. The
 * callback field is shared by every path and replaced on each startLocate call, so overlapping
 * locates report to the latest callback.
 */
package cn.calsavan.common.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.calsavan.function.util.LocationUtils;
import cn.calsavan.function.util.Logger;
import cn.calsavan.function.util.SiteCityUtils;
import cn.calsavan.model.SiteCity;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.common.error.NoThrowError;
import cn.calsavan.nativeui.post.location.service.LocationService;
import cn.calsavan.nativeui.server.client.HNClientFactory;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

public class LocationHelper {

    private final String TAG = LocationHelper.class.getSimpleName();

    private Context context;
    private GoogleApiClient mGoogleApiClient;

    public LocationHelper(Context context) {
        // Keeps the application context, so the clients, the Geocoder and the stored values hold
        // no reference to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Set by startLocate and read by every provider and verification callback; it may be null, and
     * each use checks for that before calling it.
     */
    private HNCallback<SiteCity, HNError> callback = null;

    /**
     * lbsType is matched exactly and case-sensitively against "baidu", "google" and "amap". Any
     * other value, including null, stores the callback but starts no locate, so the callback is
     * never called.
     */
    public void startLocate(String lbsType, HNCallback<SiteCity, HNError> callback) {
        this.callback = callback;
        if ("baidu".equals(lbsType)) {
            initBaidu();
        } else if ("google".equals(lbsType)) {
            initGoogle();
        } else if ("amap".equals(lbsType)) {
            initGaoDe();
        }
    }

    /**
     * Builds a new client on every call, set for a single high-accuracy fix that includes the
     * address; the client is destroyed when the fix arrives.
     */
    private void initGaoDe() {
        //声明AMapLocationClient类对象
        AMapLocationClient mLocationClient = new AMapLocationClient(context);
        //声明定位回调监听器
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // The client is destroyed before the result is inspected, so it is released on
                // success, on error and on a null result alike.
                mLocationClient.onDestroy();
                // A null result returns without calling the callback.
                if (amapLocation == null) return;

                // Error code 0 means success. Otherwise the error is logged and handed to the
                // caller's callback.
                if (amapLocation.getErrorCode() == 0) {//可在其中解析amapLocation获取相应内容。
                    try {
                        String latitude = String.valueOf(amapLocation.getLatitude());//获取纬度
                        String longitude = String.valueOf(amapLocation.getLongitude());//获取经度
                        String address = amapLocation.getAddress();
                        String name = amapLocation.getAoiName();//AOI信息
                        String parseProvince = amapLocation.getProvince();
                        String parseCity = amapLocation.getCity();
                        String parseDistrict = amapLocation.getDistrict();

                        // The fix is stored before verification starts, so the saved location is
                        // updated even if server verification later fails.
                        LocationUtils.updateCurrentLocation(context, latitude, longitude, address, name,
                                parseProvince, parseCity, parseDistrict);
                        verifyLocationCity(parseProvince, parseCity, parseDistrict);
                        Logger.i(TAG + ", gaode name:" + name + "  address=" + address);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) callback.onFail(new NoThrowError(e));
                    }
                } else {
                    Logger.e(TAG + ", gaode location Error  ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    if (callback != null) {
                        callback.onFail(new NoThrowError(amapLocation.getErrorCode(), amapLocation.getErrorInfo()));
                    }
                }
            }
        };
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        // Limits the network request behind the fix to 20000 ms, that is, twenty seconds.
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    private void initBaidu() {
        /***
         * 定位结果回调，重写onReceiveLocation方法
         * 分别拿出"街道地址" "所在城市" "所在区县" "所在省份"
         */
        LocationService locationService = new LocationService(context);
        // The service's default client options are applied before the listener is registered and
        // the locate starts.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        BDLocationListener mListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Coordinates become strings with String.valueOf, so a latitude of 39.9 is stored
                // as "39.9", the same form the other providers pass on.
                String latitude = String.valueOf(location.getLatitude());//获取纬度,浮点型数据
                String longitude = String.valueOf(location.getLongitude());//获取经度,浮点型数据
                String address = location.getAddrStr();
                // Uses the name of the first nearby POI as the place name (none without a fix or
                // an address).
                String name = location.getPoiList().isEmpty() ? null : location.getPoiList().get(0).getName();
                String province = location.getProvince();//拿出"所在省份"
                String city = location.getCity();//拿出"所在城市"
                String parseDistrict = location.getDistrict();//拿出"所在区县"
                Logger.i(TAG + ", latitude=" + latitude + "   longitude=" + longitude);

                LocationUtils.updateCurrentLocation(context, latitude, longitude, address, name,
                        province, city, parseDistrict);
                verifyLocationCity(province, city, parseDistrict);
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        };
        // 注册定位监听接口
        locationService.registerListener(mListener);
        // 开始定位
        locationService.start();
    }

    private void initGoogle() {
        GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                // The cached last known location is tried first; fresh updates are requested only
                // when it is null.
                Location mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                if (mLocation == null) {
                    LocationRequest mLocationRequest = new LocationRequest();
                    // Balanced power accuracy is used here, unlike the high-accuracy mode of the
                    // AMap path.
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    // The first update removes the listener and disconnects the client, so it
                    // geocodes, stores and verifies once.
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,
                            new LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                                    mGoogleApiClient.disconnect();
                                    getGoogleAddressAndSave(location.getLatitude(), location.getLongitude());
                                }
                            });
                } else {
                    getGoogleAddressAndSave(mLocation.getLatitude(), mLocation.getLongitude());
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
            }
        };

        // The client is assigned to the field before connect() runs, so the connection callbacks
        // read this same client through mGoogleApiClient. A later Google locate replaces the
        // field.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        // A failed connection is logged and handed to the caller's callback.
                        Log.e("google", "google connect failed");
                        if (callback != null) {
                            callback.onFail(new NoThrowError(-1, "google connect failed"));
                        }
                    }
                })
                .addApi(LocationServices.API)
                .build();

        // Connecting is asynchronous; the outcome arrives in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    private void getGoogleAddressAndSave(double latitude, double longitude) {
        // The default locale decides the language of the returned address strings.
        Geocoder gc = new Geocoder(context, Locale.getDefault());
        // The Geocoder asks the network, so it runs off the main thread; a failure is handed to the
        // callback back on it.
        new Thread(() -> {
            List<Address> locationList = null;
            try {
                //调用逆地理编码
                locationList = gc.getFromLocation(
                        latitude,
                        longitude,
                        1);
                String lat = String.valueOf(latitude);
                String lon = String.valueOf(longitude);
                String address = locationList.get(0).getAddressLine(0);
                String name = locationList.get(0).getAddressLine(1);
                String province = locationList.get(0).getAdminArea();
                String city = locationList.get(0).getLocality();
                String district = locationList.get(0).getSubLocality();
                // On success, storing and verification run on this worker thread; only the failure
                // path is posted to the main looper.
                LocationUtils.updateCurrentLocation(context, lat, lon, address, name,
                        province, city, district);
                verifyLocationCity(province, city, district);
            } catch (Exception e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callback != null) callback.onFail(new NoThrowError(e));
                });
            }
        }).start();
    }

    /**
     * Sends the parsed province, city and district to the server. On a reply it updates the saved
     * app city, then reports the saved values to the callback.
     */
    private void verifyLocationCity(String parseProvince, String parseCity, String parseDistrict) {
        new HNClientFactory().verifyLocationCity(parseProvince, parseCity, parseDistrict,
                new HNCallback<JsonObject, HNError>() {
                    @Override
                    public void onFail(HNError error) {
                        // A failure is logged and handed to the caller's callback.
                        Logger.i(TAG + ", verifyLocationCity failed, errCode:"
                                + error.code() + "  errMsg:" + error.msg());
                        if (callback != null) callback.onFail(error);
                    }

                    @Override
                    public void onSuccess(JsonObject result) {
                        /**
                         * 定位城市有效时，只有在尚未保存城市时才写入；
                         * 定位城市无效时清空保存的城市
                         */
                        if (result.get("state").getAsInt() == 100) {
                            JsonObject info = result.getAsJsonObject("info");
                            String currentCityName = info.get("name").getAsString();
                            String currentCityId = info.get("cityid").getAsString();
                            String currentCityDomain = info.get("domain").getAsString();
                            // A saved name blocks all three writes together, which keeps the id
                            // and domain in step with the name that is kept.
                            if (TextUtils.isEmpty(SiteCityUtils.getAppCityName(context))) {
                                SiteCityUtils.updateAppCityName(context, currentCityName);
                                SiteCityUtils.updateAppCityId(context, currentCityId);
                                SiteCityUtils.updateAppCityDomain(context, currentCityDomain);
                            }
                        } else {
                            SiteCityUtils.updateAppCityName(context, "");
                            SiteCityUtils.updateAppCityId(context, "");
                            SiteCityUtils.updateAppCityDomain(context, "");
                        }

                        if (callback != null) {
                            // The SiteCity is built from the saved values, not from the reply, so
                            // it reports the kept city when one was already saved, and empty
                            // strings after a clear.
                            callback.onSuccess(new SiteCity(
                                    SiteCityUtils.getAppCityId(context),
                                    SiteCityUtils.getAppCityDomain(context),
                                    SiteCityUtils.getAppCityName(context)));
                        }
                        Logger.i(TAG + ", verifyLocationCity currentCityId="
                                + SiteCityUtils.getAppCityId(context));
                    }
                });
    }
}
