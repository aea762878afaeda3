// Stand-in for UMeng's WXCallbackActivity, the screen WeChat calls back into. No WeChat app can
// call back here, so it adds nothing to Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
