package cn.calsavan.uiplatform.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import cn.calsavan.function.util.Logger;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A WebView with a JS↔native bridge.
 * <p>
 * Page → native: the page calls {@code HNBridge.callHandler(name, data, callback)}, which reaches
 * {@link JsInterface#send} (exposed to the page as {@code window.HNBridgeNative}); the handler
 * registered under that name runs on the main looper, and its answer goes back to the page's
 * callback through {@code HNBridge._reply(callbackId, data)}.
 * <p>
 * Native → page: {@link #callHandler} runs {@code HNBridge._call(name, data, callbackId)}; the
 * handler the page registered with {@code HNBridge.registerHandler(name, fn)} answers through
 * {@link JsInterface#reply}, which calls the native callback once on the main looper.
 * <p>
 * The page side ({@code window.HNBridge}) is injected by {@link BridgeWebViewClient} when a page
 * finishes loading.
 */
public class BridgeWebView extends WebView {

    private static final String TAG = BridgeWebView.class.getSimpleName();

    /** The name of the native object in the page: {@code window.HNBridgeNative}. */
    public static final String JS_INTERFACE_NAME = "HNBridgeNative";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mCallbacks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final JsInterface mJsInterface = new JsInterface();
    private int mLastCallbackId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getWebViewImpl().getSettings().setJavaScriptEnabled(true);
        getWebViewImpl().addJavascriptInterface(mJsInterface, JS_INTERFACE_NAME);
    }

    /**
     * Registers the handler the page calls by this name. Registering a name again replaces the
     * old handler (screens register their handlers again on every onResume).
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    /**
     * Calls the handler the page registered under this name. The page's answer, if any, reaches
     * {@code callBack} once, on the main looper.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "";
        if (callBack != null) {
            callbackId = "native_" + (++mLastCallbackId);
            mCallbacks.put(callbackId, callBack);
        }
        evaluate("window.HNBridge && HNBridge._call(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data) + "," + JSONObject.quote(callbackId) + ");");
    }

    /** The object the page calls as {@code window.HNBridgeNative}. */
    public JsInterface getJsInterface() {
        return mJsInterface;
    }

    /** Runs a script in the page, on the main looper. */
    void evaluate(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            getWebViewImpl().evaluateJavascript(script, null);
        } else {
            mMainHandler.post(() -> getWebViewImpl().evaluateJavascript(script, null));
        }
    }

    private void dispatch(String handlerName, String data, String callbackId) {
        final BridgeHandler handler = mHandlers.get(handlerName);
        if (handler == null) {
            Logger.e(TAG + ", no handler registered for " + handlerName);
            return;
        }
        handler.handler(data, responseData -> {
            // A call without a callback id expects no answer.
            if (callbackId == null || callbackId.isEmpty()) {
                return;
            }
            evaluate("window.HNBridge && HNBridge._reply(" + JSONObject.quote(callbackId) + ","
                    + JSONObject.quote(responseData) + ");");
        });
    }

    /**
     * The native side of the page script. The WebView calls these methods on a background thread,
     * so both hand over to the main looper.
     */
    public final class JsInterface {

        /** The page calls native handler {@code handlerName}; an empty callbackId wants no answer. */
        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            mMainHandler.post(() -> dispatch(handlerName, data, callbackId));
        }

        /** The page answers the native call that was given {@code callbackId}. */
        @JavascriptInterface
        public void reply(String callbackId, String data) {
            mMainHandler.post(() -> {
                final CallBackFunction callBack = mCallbacks.remove(callbackId);
                if (callBack != null) {
                    callBack.onCallBack(data);
                }
            });
        }
    }
}
