// Stand-in for Google Play services' FusedLocationProviderApi: the last location is the device's
// last known location (gps, network or passive provider); update requests only record the listener
// until it is removed, as no updates come.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

import standin.DeviceLocation;

public class FusedLocationProviderApi {
    private volatile LocationListener lastRequestedListener;

    FusedLocationProviderApi() {
    }

    /**
     * @return the device's last known location, or null when there is none
     */
    public Location getLastLocation(GoogleApiClient client) {
        return DeviceLocation.lastKnown(client.getContext());
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        lastRequestedListener = listener;
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        if (lastRequestedListener == listener) {
            lastRequestedListener = null;
        }
    }

    /**
     * Test hook: the listener of the last requestLocationUpdates, or null (none, or removed).
     */
    public LocationListener getLastRequestedListener() {
        return lastRequestedListener;
    }
}
