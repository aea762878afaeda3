// Stand-in for Alipay's PayTask: no Alipay can be reached, so it answers unpaid (resultStatus
// 6001) unless a test sets a result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile Map<String, String> testResult;

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once with resultStatus, memo and result, or a copy of the test's result.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> preset = testResult;
        if (preset != null) {
            return new HashMap<>(preset);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "payment cancelled: Alipay is not available");
        result.put("result", "");
        return result;
    }

    /**
     * Test hook: the map payV2 answers from now on; null restores the unpaid answer.
     */
    public static void setTestResult(Map<String, String> result) {
        testResult = result == null ? null : new HashMap<>(result);
    }
}
