package cn.calsavan.business.store.base;

import android.app.Activity;

import cn.calsavan.business.actions.base.Action;
import cn.calsavan.function.listener.StatusListener;
import cn.calsavan.uiplatform.webview.BridgeWebView;

/**
 * Base of the stores a screen registers with BaseActivity.registerStore. Each action carries the
 * screen's activity, web view and status listener; onAction takes them over, so a subclass can
 * use them once super.onAction has returned.
 */
public abstract class Store<T extends Action> {
    protected Activity activity;
    protected BridgeWebView webView;
    protected StatusListener statusListener;
    protected final CommandInvoker control = new CommandInvoker();

    public void onAction(T action) {
        this.activity = action.getActivity();
        this.webView = action.getWebView();
        this.statusListener = action.getStatusListener();
    }
}
