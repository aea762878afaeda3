package cn.calsavan.uiplatform.webview;

import cn.calsavan.nativeui.common.event.EventOnNormalLoad;
import cn.calsavan.nativeui.common.event.EventOnReceiveError;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * The client of a {@link BridgeWebView}: injects the page side of the bridge when a page finishes,
 * and reports link loads and load errors on EventBus.
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * The page side of the bridge, {@code window.HNBridge}:
     * <ul>
     * <li>{@code callHandler(name, data, callback)} calls a native handler; a non-string data is
     * sent as JSON; callback (optional) gets the native answer as a string.</li>
     * <li>{@code registerHandler(name, fn)} lets native call {@code fn(data, respond)}; the page
     * answers with {@code respond(value)}.</li>
     * <li>{@code _reply} and {@code _call} are what native calls.</li>
     * </ul>
     * Once installed it dispatches a {@code HNBridgeReady} event on document. A page that is
     * already bridged is left alone.
     */
    static final String BRIDGE_SCRIPT = "(function () {\n"
            + "  if (window.HNBridge) { return; }\n"
            + "  var handlers = {}, callbacks = {}, lastId = 0;\n"
            + "  function str(v) { return v == null ? '' : (typeof v === 'string' ? v : JSON.stringify(v)); }\n"
            + "  window.HNBridge = {\n"
            + "    callHandler: function (name, data, callback) {\n"
            + "      var id = '';\n"
            + "      if (typeof callback === 'function') { id = 'page_' + (++lastId); callbacks[id] = callback; }\n"
            + "      " + BridgeWebView.JS_INTERFACE_NAME + ".send(String(name), str(data), id);\n"
            + "    },\n"
            + "    registerHandler: function (name, fn) { handlers[name] = fn; },\n"
            + "    _reply: function (id, data) {\n"
            + "      var callback = callbacks[id];\n"
            + "      if (callback) { delete callbacks[id]; callback(data); }\n"
            + "    },\n"
            + "    _call: function (name, data, id) {\n"
            + "      var fn = handlers[name];\n"
            + "      if (!fn) { return; }\n"
            + "      fn(data, function (response) {\n"
            + "        if (id) { " + BridgeWebView.JS_INTERFACE_NAME + ".reply(id, str(response)); }\n"
            + "      });\n"
            + "    }\n"
            + "  };\n"
            + "  var event = document.createEvent('Event');\n"
            + "  event.initEvent('HNBridgeReady', false, false);\n"
            + "  document.dispatchEvent(event);\n"
            + "})();";

    private final BridgeWebView mWebView;

    public BridgeWebViewClient(BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mWebView.evaluate(BRIDGE_SCRIPT);
    }

    /**
     * Posts {@link EventOnNormalLoad} for an http(s) link the page navigates to; the screens'
     * subscribers decide whether it opens a new page (only right after a tap on their web view).
     * Other schemes (tel:, sms:, app schemes) are not posted, so they never open a web page.
     * Returns false; the subclasses return their own flag.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            final String lower = url.toLowerCase(Locale.US);
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                EventBus.getDefault().post(new EventOnNormalLoad(url));
            }
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        EventBus.getDefault().post(new EventOnReceiveError());
    }
}
