/*
 * Copies the three entries of the auth answer and pulls result_code out of result for the caller
 * to check.
 */
package com.norronor.login.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * The map that AuthTask.authV2 returns: resultStatus, memo and result, where result is
 * key=value pairs joined by '&', such as success=true&auth_code=…&result_code=200&user_id=…
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;

    /**
     * @param removeBrackets drops the quotes around the values in result
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
        result = rawResult.get("result");
        // Strips every double-quote character, so a quoted value such as result_code="200" reads
        // as 200.
        if (result != null && removeBrackets) {
            result = result.replace("\"", "");
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Checks each pair for the result_code prefix:
        // success=true&auth_code=a1&result_code=200&user_id=u1 gives 200. With no such pair
        // resultCode stays null, and with a repeated key the last one wins.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    /**
     * The result string with the auth code, for the app's server.
     */
    public String getAuthInfo() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
