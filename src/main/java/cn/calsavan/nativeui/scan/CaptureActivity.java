package cn.calsavan.nativeui.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsavan.R;
import cn.calsavan.nativeui.HNBaseActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Collections;

/**
 * QR-code scanner. Callers start it for result (request 997) and read the scanned text from the
 * result's String extra {@link #EXTRA_RESULT}. It takes a picture with the system camera into its
 * own file and decodes the QR code in it (zxing); no code found gives a toast and RESULT_CANCELED,
 * as do cancel, back and a cancelled camera.
 */
public class CaptureActivity extends HNBaseActivity {

    /** The result extra holding the scanned text. */
    public static final String EXTRA_RESULT = "result";
    private static final int REQUEST_PICTURE = 1;

    private File mPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout content = setTitledContentView("扫一扫");

        final TextView cancelTV = new TextView(this);
        cancelTV.setText("取消");
        cancelTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelTV.setTextColor(Color.parseColor("#333333"));
        cancelTV.setGravity(Gravity.CENTER);
        final int padding = (int) (12 * getResources().getDisplayMetrics().density);
        cancelTV.setPadding(padding * 2, padding, padding * 2, padding);
        cancelTV.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = padding * 2;
        content.addView(cancelTV, params);

        mPicture = new File(getCacheDir(), "scan.jpg");
        if (savedInstanceState == null) {
            startCamera(MediaStore.ACTION_IMAGE_CAPTURE, mPicture, REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE) {
            return;
        }
        final String text = resultCode == RESULT_OK ? decode(mPicture.getPath()) : null;
        mPicture.delete();
        if (text == null) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        }
        finish();
    }

    /** The text of the QR code in the picture, or null; a camera-sized picture is scaled down first. */
    private static String decode(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
        options.inJustDecodeBounds = false;
        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.recycle();
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
