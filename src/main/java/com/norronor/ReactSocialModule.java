/*
 * A React Native module that tells JavaScript whether a third-party app is installed. isInstall
 * maps an integer media code to a fixed package name, asks SocialConfig.isInstall about it, and
 * returns the boolean through the callback.
 */
package com.norronor;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 *      判断第三方应用是否安装
 */
public class ReactSocialModule extends ReactContextBaseJavaModule {

    private static final String REACT_NAME = "ReactSocial";

    public static ReactApplicationContext context;

    private static String qqName = "com.tencent.mobileqq";
    private static String wechatName = "com.tencent.mm";
    private static String sinaName = "com.sina.weibo";
    private static String aliName = "com.eg.android.AlipayGphone";

    public ReactSocialModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void isInstall(int media, Callback callback) {
        String packageName = null;
        // Only codes 0, 1, 4 and 7 pick a package; any other code leaves packageName null, and
        // that null is passed on to SocialConfig.isInstall as is.
        switch (media) {
            case 0://sina
                packageName = sinaName;
                break;
            case 1://wechat
                packageName = wechatName;
                break;
            case 4://qq
                packageName = qqName;
                break;
            case 7:
                packageName = aliName;
                break;
            default:
                break;
        }
        // SocialConfig.isInstall uses the Activity stored by an earlier SocialConfig init call, so
        // one of those inits must run before JavaScript calls this.
        callback.invoke(SocialConfig.isInstall(packageName));
    }
}
