/*
 * Holds one payment's outcome and converts it into the map that ReactPay's JS callback receives.
 */
package com.norronor.pay.model;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

/**
 * The outcome of one payment, as JS receives it from ReactPay.
 */
public class PayResult {
    private boolean success;
    private String code;
    private String message;

    public PayResult(boolean success, String code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    /**
     * Builds the map sent to JS with keys success, code and message.
     */
    public WritableMap toWritableMap() {
        // code and message go in even when they are null, so the map always carries all three
        // keys.
        WritableMap map = new WritableNativeMap();
        map.putBoolean("success", success);
        map.putString("code", code);
        map.putString("message", message);
        return map;
    }
}
