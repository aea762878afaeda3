/*
 * Keeps the chosen site city as three separate string preferences, one getter and one setter for
 * each. Each setter writes only its own key, so changing the city takes three calls, and a read
 * between them can see a mix of old and new values.
 */
package cn.calsavan.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores the site city the user picked (name, id, domain) in default shared preferences. Each
 * getter returns "" when nothing is stored.
 */
public class SiteCityUtils {
    private static final String APP_CITY_NAME = "app city name";
    private static final String APP_CITY_ID = "app city id";
    private static final String APP_CITY_DOMAIN = "app city domain";

    /**
     * Looks the preferences up on each call; no instance is cached in this class.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getAppCityName(Context context) {
        return getPreferences(context).getString(APP_CITY_NAME, "");
    }

    public static String getAppCityId(Context context) {
        return getPreferences(context).getString(APP_CITY_ID, "");
    }

    public static String getAppCityDomain(Context context) {
        return getPreferences(context).getString(APP_CITY_DOMAIN, "");
    }

    public static void updateAppCityName(Context context, String cityName) {
        // apply() writes to disk in the background, but the getters see the new value at once.
        getPreferences(context).edit().putString(APP_CITY_NAME, cityName).apply();
    }

    public static void updateAppCityId(Context context, String cityId) {
        getPreferences(context).edit().putString(APP_CITY_ID, cityId).apply();
    }

    public static void updateAppCityDomain(Context context, String domain) {
        getPreferences(context).edit().putString(APP_CITY_DOMAIN, domain).apply();
    }
}
