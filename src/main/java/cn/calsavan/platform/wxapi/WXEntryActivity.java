package cn.calsavan.platform.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调处理activity
 */
public class WXEntryActivity extends WXCallbackActivity {
}
