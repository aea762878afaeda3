package cn.calsavan.uiplatform.webview;

/**
 * A native handler the page calls by name through the bridge. It answers, if it wants to, through
 * {@code function.onCallBack(responseData)}.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
