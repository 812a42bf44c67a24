package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for QQ's open SDK (a sign-in service): starts QQ's login when QQ is installed. It
 * keeps no session and never signs in by itself; QQ's answer reaches the app's IUiListener.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Always false here, whereas QQ's Tencent returns true once a login has left a valid access
     * token.
     */
    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-1, "未安装QQ"));
            return -1;
        }
        Intent login = new Intent("com.tencent.mobileqq.LOGIN").setPackage(QQ_PACKAGE)
                .putExtra("app_id", appId).putExtra("scope", scope);
        activity.startActivityForResult(login, REQUEST_LOGIN);
        return 0;
    }
}
