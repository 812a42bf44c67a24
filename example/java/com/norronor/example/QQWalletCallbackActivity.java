/*
 * Reports QQ wallet's payment answer to PayManager and then finishes, so the Activity does not
 * stay open.
 */
package com.norronor.example;

import android.app.Activity;
import android.os.Bundle;

import com.norronor.pay.PayManager;

/**
 * The app's QQ wallet callback: QQ opens it through the callback scheme with the payment's
 * return code, 0 for paid.
 */
public class QQWalletCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing retCode reads as -1 and so counts as a failure.
        int retCode = getIntent().getIntExtra("retCode", -1);
        if (retCode == 0) {
            PayManager.getInstance().payResultCallBack(true, null, null);
        } else {
            PayManager.getInstance().payResultCallBack(false, "pay.error", "支付失败");
        }
        finish();
    }
}
