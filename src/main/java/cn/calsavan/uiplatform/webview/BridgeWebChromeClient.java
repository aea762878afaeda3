package cn.calsavan.uiplatform.webview;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The chrome client the screens give a {@link BridgeWebView}. The bridge needs nothing from it;
 * the screens override the progress and file-chooser callbacks. It declares no
 * {@code openFileChooser}, since a subclass in LoadActivity has its own package-private one.
 */
public class BridgeWebChromeClient extends WebChromeClient {

    public BridgeWebChromeClient() {
    }
}
