/*
 * Exposes a native share method to JavaScript. It copies the JS parameter map into a ShareContent
 * and opens the share board on the current activity's UI thread. It then reports the outcome
 * through the JS callback as a map with success and message keys.
 */
package com.norronor.share;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

public class ReactShareModule extends ReactContextBaseJavaModule {
    /**
     * Name under which React Native registers this module; JavaScript reaches it by this name.
     */
    private static final String REACT_NAME = "ReactShare";

    public ReactShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void share(final ReadableMap params, final Callback callback) {
        // This can be null when no activity is in the foreground; the share is then skipped and
        // the callback is never invoked.
        final Activity activity = getCurrentActivity();

        if (params == null) {
            Toast.makeText(activity, "分享参数异常", Toast.LENGTH_SHORT).show();
            return;
        }

        if (activity != null) {
            // React methods run off the main thread, but the share board is UI, so it is built on
            // the activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Share.share(activity, getShareContent(params), new ShareListener() {
                            @Override
                            public void onResult(boolean success, String message, Throwable error) {
                                // With no callback supplied the outcome is simply dropped.
                                if (callback == null) {
                                    return;
                                }

                                WritableMap result = Arguments.createMap();

                                result.putBoolean("success", success);
                                result.putString("message", message);

                                // A React Native callback may be invoked only once, so it carries
                                // this single result.
                                callback.invoke(result);
                            }
                        });
                    } catch (Exception e) {
                        // Failures while building or opening the share are only logged, and the JS
                        // callback is not called.
                        Log.e("ReactShare", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Absent keys keep ShareContent's defaults. For example, a map with only url yields an empty
     * title, content and image, and useContentTitle false.
     */
    private ShareContent getShareContent(ReadableMap params) {
        ShareContent shareContent = new ShareContent();

        if (params.hasKey("title")) {
            shareContent.title = params.getString("title");
        }

        if (params.hasKey("url")) {
            shareContent.url = params.getString("url");
        }

        if (params.hasKey("content")) {
            shareContent.content = params.getString("content");
        }

        if (params.hasKey("image")) {
            shareContent.image = params.getString("image");
        }

        if (params.hasKey("useContentTitle")) {
            shareContent.useContentTitle = params.getBoolean("useContentTitle");
        }

        return shareContent;
    }
}
