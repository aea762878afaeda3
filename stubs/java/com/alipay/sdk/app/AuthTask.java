// Stand-in for Alipay's AuthTask: no Alipay can be reached, so sign-in answers refused
// (resultStatus 6001) unless a test sets a result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static volatile Map<String, String> testResult;

    public AuthTask(Activity activity) {
    }

    /**
     * Returns at once with resultStatus, memo and result, or a copy of the test's result.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> preset = testResult;
        if (preset != null) {
            return new HashMap<>(preset);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "authorisation refused: Alipay is not available");
        result.put("result", "");
        return result;
    }

    /**
     * Test hook: the map authV2 answers from now on; null restores the refused answer.
     */
    public static void setTestResult(Map<String, String> result) {
        testResult = result == null ? null : new HashMap<>(result);
    }
}
