/*
 * Receives the single PayResult of a payment started through PayManager.
 */
package com.norronor.pay;

import com.norronor.pay.model.PayResult;

public interface PayResultHandler {
    void onResult(PayResult result);
}
