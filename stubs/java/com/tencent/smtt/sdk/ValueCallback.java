// Stand-in for the Tencent X5 SDK's ValueCallback: the same single-method callback as Android's.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
