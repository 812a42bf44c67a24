/*
 * Contract for a payment channel: init it, checkSupport it, then pay, reporting through
 * PayResultHandler.
 */
package com.norronor.pay;

import android.content.Context;

import java.util.Map;

public interface PayService {
    void init(Context context, Object... objs);

    boolean checkSupport(Context context);

    void pay(Context context, Map<String, Object> payArgs, PayResultHandler payResultHandler);
}
