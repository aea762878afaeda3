package cn.calsavan.testing;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * A Geocoder shadow whose answer is shared by every Geocoder, since the location stand-ins make
 * their own (Robolectric's keeps the answer per instance). Use with
 * {@code @Config(shadows = SharedGeocoderShadow.class)} and {@link StandInSite#locate}.
 */
@Implements(Geocoder.class)
public class SharedGeocoderShadow {
    static final List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses);
    }

    @Resetter
    public static void reset() {
        addresses.clear();
    }
}
