// Stand-in for the Tencent X5 SDK's WebChromeClient: callbacks the X5 WebView stand-in forwards
// from Android's own WebChromeClient. All defaults do nothing.
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** Returns false: no chooser was shown and the callback is not kept. */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    /** What the page asks the file chooser for. */
    public abstract static class FileChooserParams {

        public abstract String[] getAcceptTypes();

        public abstract Intent createIntent();

        /** Wraps Android's params (null stays null). */
        static FileChooserParams wrap(final android.webkit.WebChromeClient.FileChooserParams params) {
            if (params == null) {
                return null;
            }
            return new FileChooserParams() {
                @Override
                public String[] getAcceptTypes() {
                    return params.getAcceptTypes();
                }

                @Override
                public Intent createIntent() {
                    return params.createIntent();
                }
            };
        }
    }
}
