package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Stand-in for QQ wallet's open pay SDK (a billing service): hands a payment to QQ with an
 * intent. It never answers paid by itself; QQ's answer reaches the app's callback.
 */
public class OpenApiFactory {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return "pay".equals(api) && isMobileQQInstalled();
            }

            @Override
            public boolean execApi(PayApi api) {
                context.startActivity(new Intent("com.tencent.mobileqq.PAY").setPackage(QQ_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("appId", api.appId).putExtra("serialNumber", api.serialNumber)
                        .putExtra("callbackScheme", api.callbackScheme).putExtra("tokenId", api.tokenId)
                        .putExtra("pubAcc", api.pubAcc).putExtra("pubAccHint", api.pubAccHint)
                        .putExtra("nonce", api.nonce).putExtra("timeStamp", api.timeStamp)
                        .putExtra("bargainorId", api.bargainorId).putExtra("sig", api.sig)
                        .putExtra("sigType", api.sigType));
                return true;
            }
        };
    }
}
