package cn.calsavan.business.actions.base;

import android.app.Activity;

import cn.calsavan.function.listener.StatusListener;
import cn.calsavan.uiplatform.webview.BridgeWebView;

/**
 * A request from a screen to a store: its type (see the stores' switch), optional data, and the
 * activity, web view and status listener of the screen that made it (filled in by
 * ActionsCreator).
 */
public abstract class Action {
    private final String type;
    private final Object data;
    Activity activity;
    BridgeWebView webView;
    StatusListener statusListener;

    protected Action(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public Activity getActivity() {
        return activity;
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    public StatusListener getStatusListener() {
        return statusListener;
    }
}
