package cn.calsavan.nativeui.post.location.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps one Baidu LocationClient: set an option, register listeners, then start; stop when a fix
 * has arrived or the screen goes away.
 */
public class LocationService {

    private final LocationClient mClient;

    public LocationService(Context context) {
        mClient = new LocationClient(context);
    }

    public void registerListener(BDLocationListener listener) {
        mClient.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        mClient.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        mClient.setLocOption(option);
    }

    /**
     * One high-accuracy fix in bd09ll (Baidu latitude/longitude) with address, location
     * description and nearby POIs (LocationHelper reads the first POI's name).
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);// 0: locate once
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        return option;
    }

    public void start() {
        mClient.start();
    }

    public void stop() {
        mClient.stop();
    }
}
