// Stand-in for the Tencent X5 SDK's WebView: a FrameLayout that wraps Android's own
// android.webkit.WebView (so Robolectric's ShadowWebView works) and hands every call on to it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

    private final android.webkit.WebView mWebView;
    private OnTouchListener mTouchListener;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new android.webkit.WebView(context);
        // JavaScript is switched on here for every instance. A new Android WebView, and an X5 one,
        // start with it off until the app calls getSettings().setJavaScriptEnabled(true).
        mWebView.getSettings().setJavaScriptEnabled(true);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The wrapped Android WebView. */
    public android.webkit.WebView getWebViewImpl() {
        return mWebView;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void reload() {
        mWebView.reload();
    }

    public void stopLoading() {
        mWebView.stopLoading();
    }

    public void clearCache(boolean includeDiskFiles) {
        mWebView.clearCache(includeDiskFiles);
    }

    public void clearHistory() {
        mWebView.clearHistory();
    }

    public void destroy() {
        mWebView.destroy();
    }

    public String getTitle() {
        return mWebView.getTitle();
    }

    public String getOriginalUrl() {
        return mWebView.getOriginalUrl();
    }

    public String getUrl() {
        return mWebView.getUrl();
    }

    /** Vertical scroll offset of the page. */
    public int getWebScrollY() {
        return mWebView.getScrollY();
    }

    /**
     * Like the X5 view, the listener sees every touch on the web view (the inner view would
     * otherwise take them before this FrameLayout's own listener).
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        mTouchListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchListener != null && isEnabled() && mTouchListener.onTouch(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            mWebView.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        mWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
                                                    WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
            }

            // Android's request/error overload calls this one for main-frame errors.
            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode,
                                        String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            mWebView.setWebChromeClient(null);
            return;
        }
        mWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view,
                                             final android.webkit.ValueCallback<Uri[]> callback,
                                             final FileChooserParams params) {
                ValueCallback<Uri[]> x5Callback = value -> callback.onReceiveValue(value);
                return client.onShowFileChooser(WebView.this, x5Callback,
                        WebChromeClient.FileChooserParams.wrap(params));
            }
        });
    }
}
