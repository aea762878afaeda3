// Stand-in for AMap Location's AMapLocationClient: startLocation() answers once, on the main
// looper, with the device's last known location (gps, network or passive provider) and its address
// from Android's Geocoder; with no such location it answers error code 12 and an errorInfo.
// Coordinates are the device's own, not converted to AMap's GCJ-02.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import standin.DeviceLocation;

public class AMapLocationClient {
    private static final int ERROR_NO_FIX = 12;

    private final Context context;
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            AMapLocationListener current = listener;
            if (started && current != null) {
                current.onLocationChanged(locate());
            }
        });
    }

    /**
     * A fix not yet delivered is dropped.
     */
    public void stopLocation() {
        started = false;
    }

    /**
     * Stops locating and drops the listener.
     */
    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation();
        Location fix = DeviceLocation.lastKnown(context);
        if (fix == null) {
            location.setErrorCode(ERROR_NO_FIX);
            location.setErrorInfo("no location available: the device has no last known location");
            return location;
        }
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        Address address = DeviceLocation.address(context, fix.getLatitude(), fix.getLongitude());
        if (address != null) {
            location.setAddress(address.getAddressLine(0));
            location.setAoiName(address.getFeatureName());
            location.setProvince(address.getAdminArea());
            location.setCity(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
            location.setDistrict(address.getSubLocality());
        }
        return location;
    }
}
