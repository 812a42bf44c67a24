/*
 * Pulls only resultStatus out of the payment answer string; a null or empty string leaves it null.
 */
package com.norronor.pay.model;

import android.text.TextUtils;

/**
 * The string that PayTask.pay returns: resultStatus={…};memo={…};result={…}
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                // Takes the text between ={ and the last }, so resultStatus={9000} gives 9000.
                resultStatus = part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
