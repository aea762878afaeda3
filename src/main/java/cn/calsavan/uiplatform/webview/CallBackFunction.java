package cn.calsavan.uiplatform.webview;

/**
 * Receives the reply of the other side of the bridge: the page's answer to a native call, or
 * (given to a {@link BridgeHandler}) the way to answer the page.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
