/*
 * The JavaScript-facing "ReactLogin" module. Login reads an integer channel from the parameter map
 * and converts it to a LoginChannel. It then passes the whole map to LoginManager, which sends it
 * to the registered service. The JavaScript callback receives a map built by LoginResultDo, with
 * success, result and errorMessage.
 */
package com.norronor.login;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.norronor.login.enmus.LoginChannel;

/**
 * 处理和前端交互的方法
 */
public class ReactLoginModule extends ReactContextBaseJavaModule {

    private static final String REACT_NAME = "ReactLogin";

    public ReactLoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    /**
     * 处理前台登录操作，具体的回调都在LoginResultDo之中
     * 参数中需要传入channel指定登录渠道
     * @param param
     * @param callback
     */
    @ReactMethod
    public void Login(ReadableMap param, final Callback callback) {
        LoginChannel channel = getChannel(param);
        // A null channel means there was no "channel" key or LoginChannel.from gave null for the
        // number; JavaScript gets a failure map and LoginManager is never called.
        if (channel == null) {
            callback.invoke(new LoginResultDo(false, null, "请检查登录渠道是否正确").toWritableMap());
            return;
        }
        // The cast needs the bridge to supply the native map type. The full map, including the
        // "channel" entry, becomes the service's params.
        ReadableNativeMap map = (ReadableNativeMap) param;
        LoginManager.getInstance().Login(channel, map.toHashMap(), new LoginCallBack() {
            @Override
            public void onLoginSuccess(String data) {
                callback.invoke(new LoginResultDo(true, data, null).toWritableMap());
            }

            @Override
            public void onLoginError(String errorMsg) {
                callback.invoke(new LoginResultDo(false, null, errorMsg).toWritableMap());
            }
        });
    }


    public LoginChannel getChannel(ReadableMap map) {
        if (!map.hasKey("channel")) {
            return null;
        }

        // The channel must be an integer; its meaning depends on LoginChannel.from.
        return LoginChannel.from(map.getInt("channel"));
    }
}
