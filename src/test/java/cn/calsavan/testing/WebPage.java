package cn.calsavan.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.calsavan.R;
import cn.calsavan.ui.LoadActivity;
import cn.calsavan.uiplatform.webview.BridgeWebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** A page in LoadActivity calling the app through its bridge, and the device's camera app. */
public final class WebPage {
    private WebPage() {
    }

    /** LoadActivity showing a page of the stand-in site (close it: it stays on the EventBus). */
    public static ActivityController<LoadActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class)
                .putExtra("extra url", System.getProperty("calsavan.site.url") + "page.html");
        return Robolectric.buildActivity(LoadActivity.class, intent).setup();
    }

    public static BridgeWebView webView(Activity load) {
        return load.findViewById(R.id.bwv_content);
    }

    /** The page calls a native handler, as HNBridge.callHandler does, with callback id "cb1". */
    public static void call(Activity load, String handler, String data) {
        webView(load).getJsInterface().send(handler, data, "cb1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last script the app ran in the page (e.g. its answer to "cb1"). */
    public static String lastScript(Activity load) {
        return shadowOf(webView(load).getWebViewImpl()).getLastEvaluatedJavascript();
    }

    /**
     * Lets the app use the camera, and forgets the FileProvider's roots (kept statically, while
     * each test has its own app folders).
     */
    public static void allowCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** The camera app writes its picture or video into the Uri the app gave it (EXTRA_OUTPUT). */
    public static void shoot(Intent camera, byte[] content) throws IOException {
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(file(output).toPath(), content);
    }

    /** The file behind one of the app's FileProvider Uris (roots named in res/xml/file_paths.xml). */
    public static File file(Uri uri) {
        Context app = RuntimeEnvironment.getApplication();
        List<String> path = uri.getPathSegments();
        String root = path.get(0);
        File dir = root.equals("files") ? app.getFilesDir() : root.equals("cache") ? app.getCacheDir()
                : root.equals("external_files") ? app.getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
        return new File(dir, String.join("/", path.subList(1, path.size())));
    }
}
