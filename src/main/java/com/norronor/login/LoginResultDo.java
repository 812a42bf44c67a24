/*
 * Holds the outcome of one login and turns it into the map that ReactLoginModule sends back to
 * JavaScript.
 */
package com.norronor.login;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class LoginResultDo {
    private boolean success;
    private String result;
    private String errorMessage;

    public LoginResultDo(boolean success, String data, String err){
        this.success = success;
        result = data;
        errorMessage = err;
    }

    /**
     * Always writes all three keys; a result or error that was built as null is passed to
     * putString unchanged.
     */
    public WritableMap toWritableMap() {
        WritableMap map = new WritableNativeMap();
        map.putBoolean("success", success);
        map.putString("result", result);
        map.putString("errorMessage", errorMessage);
        return map;
    }
}
