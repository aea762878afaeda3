package cn.calsavan.nativeui.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.calsavan.function.util.CommonUtil;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.server.client.HNClientFactory;

import com.google.gson.JsonObject;

/**
 * Checks whether a newer app version exists, for the page's "checkAppUpdate": the site names the
 * latest version; a newer one than this app's is offered for download (the url opened in the
 * browser), otherwise the user is told the app is up to date.
 */
public class UpdateChecker {

    private final Activity mActivity;

    public UpdateChecker(Activity activity) {
        mActivity = activity;
    }

    public void checkForUpdates() {
        new HNClientFactory().getAppVersion(new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject info) {
                final String latest = info.get("versionName").getAsString();
                if (!isNewer(latest, CommonUtil.getVersionName(mActivity))) {
                    Toast.makeText(mActivity, "已是最新版本", Toast.LENGTH_SHORT).show();
                    return;
                }
                final Uri url = Uri.parse(info.get("downloadUrl").getAsString());
                new AlertDialog.Builder(mActivity)
                        .setTitle("发现新版本 " + latest)
                        .setPositiveButton("下载", (dialog, which) ->
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, url)))
                        .setNegativeButton("以后再说", null)
                        .show();
            }

            @Override
            public void onFail(HNError error) {
                Toast.makeText(mActivity, error.msg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"). */
    private static boolean isNewer(String latest, String current) {
        final String[] a = latest.split("\\.");
        final String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            final int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            final int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
