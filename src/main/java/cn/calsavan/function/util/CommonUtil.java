package cn.calsavan.function.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.calsavan.HNApplication;
import cn.calsavan.platform.R;

import java.io.File;
import java.util.Locale;

/**
 * Miscellaneous app helpers: version, first run, splash ad, cache size, installed apps, phone and
 * SMS, toast, top activity.
 */
public class CommonUtil {
    private static final String KEY_FIRST_RUN = "is first run";

    /**
     * versionName from the manifest, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True only on the very first call for this preferences file: the flag is cleared right away,
     * so every later launch counts as a normal one.
     */
    public static boolean isFirstRun(Context context, String prefsName) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        boolean isFirstRun = preferences.getBoolean(KEY_FIRST_RUN, true);
        if (isFirstRun) {
            preferences.edit().putBoolean(KEY_FIRST_RUN, false).apply();
        }
        return isFirstRun;
    }

    /**
     * The splash ad is shown on every normal launch while the config carries an ad image. The
     * first run never gets here (it goes to the guide), so nothing else needs recording.
     */
    public static boolean isShowAdv(Context context, String prefsName, String advSrc) {
        return !TextUtils.isEmpty(advSrc);
    }

    /**
     * Size of the internal and external cache directories together, e.g. "0KB", "512.00KB",
     * "1.25MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**
     * Deletes everything inside the internal and external cache directories (the directories
     * themselves stay).
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    public static boolean isAPKExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the dialer with the number filled in (the user still has to press call).
     */
    public static void callTelPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        start(context, intent);
    }

    /**
     * Opens the SMS composer addressed to the number, with an empty body.
     */
    public static void sendMsg(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", "");
        start(context, intent);
    }

    /**
     * Whether the activity the user last brought to the front (resumed) is of class cls.
     * HNApplication keeps track of it.
     */
    public static boolean isActivityTop(Context context, Class<?> cls) {
        Context app = context.getApplicationContext();
        if (!(app instanceof HNApplication)) {
            return false;
        }
        Activity top = ((HNApplication) app).getTopActivity();
        return top != null && top.getClass().getName().equals(cls.getName());
    }

    // Same transition as LoadActivity uses for the dialer and SMS screens.
    private static void start(Context context, Intent intent) {
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.translate_in, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1) {
            return "0KB";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024d;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024d);
    }
}
