package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

/**
 * Stand-in for QQ wallet's open pay SDK: one payment request.
 */
public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /**
     * False while a field that a payment needs is empty or timeStamp is not set.
     */
    public boolean checkParams() {
        for (String field : new String[]{appId, serialNumber, callbackScheme, tokenId, nonce,
                bargainorId, sig, sigType}) {
            if (TextUtils.isEmpty(field)) {
                return false;
            }
        }
        return timeStamp > 0;
    }
}
