// Stand-in for Google Play services' LocationRequest: how location updates are asked for. No
// updates come from the stand-in, so the priority is accepted and not kept.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
