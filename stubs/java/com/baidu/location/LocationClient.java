// Stand-in for Baidu Location's LocationClient: start() answers once, on the main looper, with the
// device's last known location (gps, network or passive provider) and its address from Android's
// Geocoder; with no such location it answers locType 167 and no address. Coordinates are the
// device's own, not converted to Baidu's bd09ll. A client stays started from start() to stop().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.DeviceLocation;

public class LocationClient {
    private static final int LOC_TYPE_GPS = 61;
    private static final int LOC_TYPE_NETWORK = 161;
    private static final int LOC_TYPE_ERROR = 167;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private static volatile LocationClient lastStarted;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        lastStarted = this;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    /**
     * A fix not yet delivered is dropped.
     */
    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Test hook: the client that start() was last called on, or null.
     */
    public static LocationClient getLastStarted() {
        return lastStarted;
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        Location fix = DeviceLocation.lastKnown(context);
        if (fix == null) {
            location.setLocType(LOC_TYPE_ERROR);
            return location;
        }
        location.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? LOC_TYPE_GPS : LOC_TYPE_NETWORK);
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        Address address = DeviceLocation.address(context, fix.getLatitude(), fix.getLongitude());
        if (address != null) {
            location.setAddrStr(address.getAddressLine(0));
            location.setProvince(address.getAdminArea());
            location.setCity(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
            location.setDistrict(address.getSubLocality());
            List<Poi> pois = new ArrayList<>();
            pois.add(new Poi(address.getFeatureName()));
            location.setPoiList(pois);
        }
        return location;
    }
}
