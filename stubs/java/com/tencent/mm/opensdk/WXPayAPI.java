// Stand-in for the WeChat open SDK's pay API: no WeChat app can be reached, so a pay request
// answers ERR_USER_CANCEL (unpaid) unless a test set another code; the last request is kept.
package com.tencent.mm.opensdk;

import android.content.Context;

public class WXPayAPI {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    private static volatile Integer testResult;
    private static volatile PayReq lastRequest;

    public WXPayAPI(Context context, String appId) {
    }

    /** Hands the signed order to WeChat; answers its result code. */
    public int pay(PayReq req) {
        lastRequest = req;
        Integer preset = testResult;
        return preset == null ? ERR_USER_CANCEL : preset;
    }

    /** Test hook: the code pay answers from now on; null restores unpaid. */
    public static void setTestResult(Integer result) {
        testResult = result;
    }

    /** Test hook: the request pay was last given, or null. */
    public static PayReq getLastRequest() {
        return lastRequest;
    }

    /** A pay order as the merchant's server signed it. */
    public static class PayReq {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String sign;
    }
}
