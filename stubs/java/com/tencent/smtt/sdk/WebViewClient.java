// Stand-in for the Tencent X5 SDK's WebViewClient: callbacks the X5 WebView stand-in forwards
// from Android's own WebViewClient. All defaults do nothing.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** Returns false: the web view loads the URL itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** Called for main-frame load errors. */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
