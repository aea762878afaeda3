// Stand-in for UMeng's WXCallbackActivity, the screen WeChat calls back into with its answer to a
// sign-in, share or payment. It reads no WeChat answer: it finishes as soon as it is created, so
// the callback screen doesn't stay open over the app.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
