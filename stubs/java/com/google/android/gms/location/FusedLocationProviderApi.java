// Stand-in for Google Play services' FusedLocationProviderApi: the last location is the device's
// last known location (gps, network or passive provider); update requests only record the listener,
// as no updates come.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    private volatile LocationListener lastRequestedListener;

    FusedLocationProviderApi() {
    }

    /**
     * @return the device's last known location, or null when there is none
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no such provider: try the next one.
            }
        }
        return null;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        lastRequestedListener = listener;
    }

    /**
     * Test hook: the listener of the last requestLocationUpdates, or null.
     */
    public LocationListener getLastRequestedListener() {
        return lastRequestedListener;
    }
}
