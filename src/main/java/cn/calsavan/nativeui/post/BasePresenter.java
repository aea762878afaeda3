/*
 * Contract for presenters: build a content view, then release work in onDestroy.
 */
package cn.calsavan.nativeui.post;

import android.view.View;

abstract class BasePresenter {

    public abstract View initContentView();

    public abstract void onDestroy();
}
