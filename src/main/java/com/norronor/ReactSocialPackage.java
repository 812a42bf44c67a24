/*
 * Supplies React Native with this library's native modules. Each time createNativeModules runs, it
 * first starts the Umeng SDK from the app manifest's meta-data, then builds the share, pay, login
 * and social modules around the same context. It returns no JavaScript modules and no view
 * managers. When the meta-data or the app key is missing, Umeng is not started, but the modules
 * are still returned.
 */
package com.norronor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.norronor.login.ReactLoginModule;
import com.norronor.pay.ReactPayModule;
import com.norronor.share.ReactShareModule;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactSocialPackage implements ReactPackage {

    private final static String UMENG_APPKEY_MANIFEST = "UMENG_APPKEY";
    private final static String UMENG_CHANNEL_MANIFEST = "UMENG_CHANNEL";
    private final static String DEFAULT_UMENG_CHANNEL = "terminus";


    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Umeng setup runs before the modules are built and runs again on every call to this
        // method.
        UMengInit(reactContext);

        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ReactShareModule(reactContext));
        modules.add(new ReactPayModule(reactContext));
        modules.add(new ReactLoginModule(reactContext));
        modules.add(new ReactSocialModule(reactContext));

        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    /**
     * Reads UMENG_APPKEY and UMENG_CHANNEL from the application's meta-data and calls
     * UMConfigure.init only when a non-empty app key is found.
     */
    private void UMengInit(Context context){
        ApplicationInfo appInfo = null;

        try {
            // Any Throwable from the package lookup is printed and leaves appInfo null, which
            // makes the method return quietly below.
            appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (appInfo == null || appInfo.metaData == null) {
            return;
        }

        String umengAppkey = appInfo.metaData.getString(UMENG_APPKEY_MANIFEST, null);
        // The channel falls back to DEFAULT_UMENG_CHANNEL when the manifest does not define
        // UMENG_CHANNEL.
        String channelMeta = appInfo.metaData.getString(UMENG_CHANNEL_MANIFEST, DEFAULT_UMENG_CHANNEL);

        // A null or empty app key skips Umeng setup entirely instead of failing.
        if (TextUtils.isEmpty(umengAppkey)) {
            return;
        }

        // Sets up Umeng as a phone device, with an empty string as the final argument.
        UMConfigure.init(context, umengAppkey, channelMeta,
                UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
