/*
 * Caches the most recent location as seven strings in the default shared preferences.
 * updateCurrentLocation writes all seven at once, and each getter reads back one field.
 * Coordinates are kept as the caller's text, so their formatting is preserved exactly as given,
 * and callers must parse them into numbers themselves.
 */
package cn.calsavan.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LocationUtils {
    private static final String CURRENT_ADDRESS = "current address";
    private static final String CURRENT_LATITUDE = "current latitude";
    private static final String CURRENT_LONGITUDE = "current longitude";
    private static final String CURRENT_NAME = "current name";
    private static final String CURRENT_PROVINCE = "current province";
    private static final String CURRENT_CITY = "current city";
    private static final String CURRENT_DISTRICT = "current district";

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void updateCurrentLocation(Context context, String latitude, String longitude, String address, String name,
                                             String province, String city, String district) {
        // commit() writes all seven keys in one synchronous batch, so every getter called
        // afterwards sees the same fix. A null argument removes that key instead of storing a
        // value.
        getPreferences(context).edit()
                .putString(CURRENT_LATITUDE, latitude)
                .putString(CURRENT_LONGITUDE, longitude)
                .putString(CURRENT_ADDRESS, address)
                .putString(CURRENT_NAME, name)
                .putString(CURRENT_PROVINCE, province)
                .putString(CURRENT_CITY, city)
                .putString(CURRENT_DISTRICT, district)
                .commit();
    }

    /**
     * Each getter returns null when its key was never stored or was removed by a null argument to
     * updateCurrentLocation.
     */
    public static String getCurrentAddress(Context context) {
        return getPreferences(context).getString(CURRENT_ADDRESS, null);
    }

    /**
     * Latitude and longitude come back as the strings given to updateCurrentLocation, not as
     * numbers.
     */
    public static String getCurrentLatitude(Context context) {
        return getPreferences(context).getString(CURRENT_LATITUDE, null);
    }

    public static String getCurrentLongitude(Context context) {
        return getPreferences(context).getString(CURRENT_LONGITUDE, null);
    }

    public static String getCurrentLocationName(Context context) {
        return getPreferences(context).getString(CURRENT_NAME, null);
    }

    public static String getCurrentProvince(Context context) {
        return getPreferences(context).getString(CURRENT_PROVINCE, null);
    }

    public static String getCurrentCity(Context context) {
        return getPreferences(context).getString(CURRENT_CITY, null);
    }

    public static String getCurrentDistrict(Context context) {
        return getPreferences(context).getString(CURRENT_DISTRICT, null);
    }
}
