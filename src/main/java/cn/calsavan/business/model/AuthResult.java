package cn.calsavan.business.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Result of an Alipay AuthTask.authV2 call. The raw map holds resultStatus, result and memo;
 * result is an '&'-separated list in which result_code and auth_code are the parts of interest.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets strip the double quotes Alipay may put around the result_code and
     *                       auth_code values
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String part : result.split("&")) {
            if (part.startsWith("result_code=")) {
                resultCode = value(part.substring("result_code=".length()), removeBrackets);
            } else if (part.startsWith("auth_code=")) {
                authCode = value(part.substring("auth_code=".length()), removeBrackets);
            }
        }
    }

    private static String value(String raw, boolean removeBrackets) {
        if (removeBrackets && raw.length() >= 2 && raw.startsWith("\"") && raw.endsWith("\"")) {
            return raw.substring(1, raw.length() - 1);
        }
        return raw;
    }

    /** "9000" means the auth call succeeded. */
    public String getResultStatus() {
        return resultStatus;
    }

    /** "200" means the authorization was granted. */
    public String getResultCode() {
        return resultCode;
    }

    /**
     * The text sent back to the page on success: a JSON object with resultStatus, resultCode,
     * authCode, memo and the raw result.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject(true);
        object.put("resultStatus", resultStatus);
        object.put("resultCode", resultCode);
        object.put("authCode", authCode);
        object.put("memo", memo);
        object.put("result", result);
        return object.toJSONString();
    }
}
