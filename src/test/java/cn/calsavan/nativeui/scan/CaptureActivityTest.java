/*
 * Covers the QR scanner. The page's QRCodeScan call starts CaptureActivity for a result, and
 * CaptureActivity in turn starts the camera for a result. shoot hands the camera a picture made by
 * png and returns OK to the scanner. A decoded code finishes the scanner with RESULT_OK;
 * LoadActivity then opens the code's URL in a new LoadActivity and answers the page's callback. A
 * picture without a code shows a toast and finishes the scanner with RESULT_CANCELED.
 */
package cn.calsavan.nativeui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import cn.calsavan.testing.StandInSite;
import cn.calsavan.testing.WebPage;
import cn.calsavan.ui.LoadActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSite.start();
    }

    @Test
    public void pageScanOpensTheCodesUrlAndAnswersThePage() throws Exception {
        try (ActivityController<LoadActivity> page = WebPage.open()) {
            LoadActivity load = page.get();
            // The scan handler is called with no arguments.
            WebPage.call(load, "QRCodeScan", "");
            IntentForResult scan = shadowOf(load).getNextStartedActivityForResult();
            // LoadActivity starts the scanner with request code 997, the code the later
            // receiveResult passes back.
            assertEquals(997, scan.requestCode);
            // StandInSite.start put the server's base URL in this property, so the scanned code
            // points at that server.
            String url = System.getProperty("calsavan.site.url") + "scanned.html";

            Activity capture = shoot(scan.intent, png(url));

            assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
            assertTrue(capture.isFinishing());
            // Delivers the scanner's result to LoadActivity, as Android would after the scanner
            // finishes.
            shadowOf(load).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
            Intent opened = shadowOf(load).getNextStartedActivity();
            assertEquals(LoadActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(url, opened.getStringExtra("extra url"));
            // The page's callback cb1 gets the URL as its answer. JSONObject.quote escapes the URL
            // just as the reply script does.
            assertTrue(WebPage.lastScript(load).contains("_reply(\"cb1\"," + JSONObject.quote(url) + ")"));
        }
    }

    @Test
    public void pictureWithoutCodeToastsAndCancels() throws Exception {
        // Started directly rather than from a page, so only the scanner's own outcome is checked.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        Activity capture = shoot(start, png(null));

        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertTrue(capture.isFinishing());
    }

    /** Starts the scanner, which starts the camera; the camera takes this picture. */
    private static Activity shoot(Intent start, byte[] picture) throws Exception {
        // Camera access is allowed before the scanner is built, because its setup immediately
        // starts the camera.
        WebPage.allowCamera();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, start).setup().get();
        IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        WebPage.shoot(camera.intent, picture);
        // The result data is null; only the picture that WebPage.shoot supplied for the camera
        // intent reaches the scanner.
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return capture;
    }

    /** A PNG picture of a QR code of this text with a quiet margin, or a blank one for null. */
    private static byte[] png(String text) throws Exception {
        // The image is 300 by 300, the same size the code is encoded at, so BitMatrix and image
        // coordinates match one to one.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // A new 300-square BitMatrix has no bits set, so null gives an all-white picture.
        // QRCodeWriter pads the code with its default quiet margin.
        BitMatrix code = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Set bits are drawn black and the rest white.
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
