/*
 * React Native module named ReactPay that exposes Pay to JavaScript. It resolves the "channel" key
 * of the parameters to a PayChannel, passes the current activity and all parameters as a HashMap
 * to PayManager, and returns the PayResult to the JavaScript callback as a writable map. A missing
 * or unrecognised channel is answered with a channel.error result without reaching PayManager.
 */
package com.norronor.pay;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.norronor.pay.emums.PayChannel;
import com.norronor.pay.model.PayResult;

public class ReactPayModule extends ReactContextBaseJavaModule {

    private static final String REACT_NAME = "ReactPay";

    public ReactPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void Pay(ReadableMap params, final Callback callback) {
        PayChannel channel = getPayChannel(params);
        if (channel == null) {
            PayResult error = new PayResult(false, "channel.error", "支付渠道错误");
            callback.invoke(error.toWritableMap());
            return;
        }
        // The cast relies on the bridge passing a ReadableNativeMap; toHashMap supplies the
        // HashMap type that PayManager.Pay requires.
        ReadableNativeMap map = (ReadableNativeMap) params;
        PayManager.getInstance().Pay(channel, getCurrentActivity(), map.toHashMap(), new PayResultHandler() {
            @Override
            public void onResult(PayResult msg) {
                // A React Native callback can be invoked only once, which matches PayManager
                // reporting a single result per payment.
                callback.invoke(msg.toWritableMap());
            }
        });

    }

    private PayChannel getPayChannel(ReadableMap params) {
        if (!params.hasKey("channel")) {
            return null;
        }
        return PayChannel.from(params.getString("channel"));
    }
}
