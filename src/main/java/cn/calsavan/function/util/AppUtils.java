/*
 * Remembers the version name the app last recorded, in the default shared preferences.
 */
package cn.calsavan.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppUtils {

    private static final String SP_VERSION_NAME = "sp version name";

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * 更新最新的版本号记录
     * @param context 上下文
     * @param versionName currentVersionName
     */
    public static void updateLastVersion(Context context, String versionName) {
        // apply() saves asynchronously but updates the in-memory value immediately.
        getPreferences(context).edit().putString(SP_VERSION_NAME, versionName).apply();
    }

    /**
     * 获取上次的版本号信息
     * @return 上次的版本信息, 可能为空
     */
    public static String getLastVersionName(Context context) {
        // Returns an empty string, not null, before any version has been stored, so callers can
        // compare it without a null check.
        return getPreferences(context).getString(SP_VERSION_NAME, "");
    }
}
