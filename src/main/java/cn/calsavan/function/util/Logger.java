package cn.calsavan.function.util;

import android.util.Log;

/**
 * App-wide log helper: every message goes to logcat under one fixed tag.
 */
public class Logger {
    private static final String TAG = "calsavan";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
