package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stand-in for UnionPay's plugin assistant (a billing service, not served by any registry):
 * starts the UnionPay payment plugin's app for a result. It never answers paid by itself; the
 * plugin's answer (extra pay_result) comes back through the app's onActivityResult.
 */
public class UPPayAssistEx {
    public static final String PLUGIN_PACKAGE = "com.unionpay.uppay";
    public static final int REQUEST_CODE = 10;

    /**
     * @return -1 when the plugin is not installed, else 0
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        try {
            context.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
        Intent pay = new Intent("com.unionpay.uppay.PAY").setPackage(PLUGIN_PACKAGE)
                .putExtra("tn", tn).putExtra("mode", mode);
        ((Activity) context).startActivityForResult(pay, REQUEST_CODE);
        return 0;
    }

    public static void installUPPayPlugin(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + PLUGIN_PACKAGE)));
    }
}
