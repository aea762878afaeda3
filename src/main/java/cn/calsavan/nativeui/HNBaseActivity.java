package cn.calsavan.nativeui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsavan.R;

import java.io.File;

/**
 * Base of the native (non-web) screens. The content is laid out under a translucent status bar,
 * so each screen pads its top by getStatusBarHeight().
 */
public class HNBaseActivity extends AppCompatActivity {

    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private Runnable mOnCameraGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The system status bar height in px, or 0 when the platform doesn't define it.
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Shows the titled screen (screen_titled: a back button and the title, below the status bar)
     * and returns the frame that the screen's own content goes into.
     */
    protected FrameLayout setTitledContentView(CharSequence title) {
        setContentView(R.layout.screen_titled);
        findViewById(R.id.screen_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.screen_iv_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.screen_tv_title)).setText(title);
        return findViewById(R.id.screen_content);
    }

    /**
     * Starts the system camera (an ACTION_IMAGE_CAPTURE or ACTION_VIDEO_CAPTURE) writing into
     * {@code output}, shared through the FileProvider. The camera app can't be started while the
     * declared CAMERA permission is not granted, so it is asked for first; refused, the screen ends.
     */
    protected void startCamera(String action, File output, int requestCode) {
        mOnCameraGranted = () -> {
            final Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", output);
            final Intent intent = new Intent(action);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, requestCode);
        };
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mOnCameraGranted.run();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mOnCameraGranted.run();
        } else {
            Toast.makeText(this, "需要相机权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
