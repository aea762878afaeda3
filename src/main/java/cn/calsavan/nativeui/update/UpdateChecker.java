package cn.calsavan.nativeui.update;

import android.app.Activity;
import android.widget.Toast;

/**
 * Checks whether a newer app version exists, for the page's "checkAppUpdate".
 */
public class UpdateChecker {

    private final Activity mActivity;

    public UpdateChecker(Activity activity) {
        mActivity = activity;
    }

    /**
     * Minimal for now: it only tells the user a check is starting. The real check (ask the site,
     * offer the download) is not written yet.
     */
    public void checkForUpdates() {
        Toast.makeText(mActivity, "正在检查更新", Toast.LENGTH_SHORT).show();
    }
}
