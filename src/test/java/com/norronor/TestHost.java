/*
 * Builds a fresh host for each test. It resets the library's singletons, starts an Activity, and
 * creates the modules against a React context resumed on that Activity. It also offers helpers to
 * install fake apps, build JS argument maps and collect callback answers. await and JsCallback
 * work together: await polls until a callback has received something, and map() reads the newest
 * answer.
 */
package com.norronor;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.norronor.login.LoginManager;
import com.norronor.pay.PayManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: an Activity, the React context that JS calls through, the
 * modules as ReactSocialPackage creates them, the device's installed apps and JS's callbacks.
 */
public class TestHost {
    public final Activity activity;
    public final Map<String, NativeModule> modules = new HashMap<>();

    public TestHost(Class<? extends Activity> activityClass) {
        // The library keeps its configuration in process-wide singletons; each test starts anew.
        clear(PayManager.class, "manager");
        clear(LoginManager.class, "manager");
        // The share channel list is emptied in place; all resetting runs before the Activity and
        // modules are built, so nothing they set up is wiped.
        SocialConfig.getShareChannels().clear();
        activity = Robolectric.buildActivity(activityClass).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(activity);
        // Makes the Activity the context's current Activity before any module is created.
        reactContext.onHostResume(activity);
        for (NativeModule module : new ReactSocialPackage().createNativeModules(reactContext)) {
            modules.put(module.getName(), module);
        }
    }

    /**
     * Casts to whatever type the caller assigns; an unknown name gives null, and a wrong type
     * fails with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        return (T) modules.get(name);
    }

    /**
     * Installs an unsigned package, which is enough for apps that only need to exist.
     */
    public void install(String packageName, Bundle metaData) {
        install(packageName, metaData, null);
    }

    /** WeChat, signed with the certificate that its SDK checks, at a version that can pay. */
    public void installWechat() throws ReflectiveOperationException {
        // The field is private, so it is read by reflection.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        Bundle build = new Bundle();
        build.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        build.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "PayEntry");
        install("com.tencent.mm", build, new Signature((String) certificate.get(null)));
    }

    /**
     * Installs into the Activity's PackageManager; the signature array is null when no signature
     * is given.
     */
    private void install(String packageName, Bundle metaData, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.signatures = signature == null ? null : new Signature[]{signature};
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = metaData;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** A map as JS hands it to a module: keys and values in turn. */
    public static WritableNativeMap js(Object... keysAndValues) {
        WritableNativeMap map = new WritableNativeMap();
        // Each value picks its putter by type: String, Boolean, otherwise Integer, so
        // js("channel", 3, "sign", "auth") gives an int channel and a string sign. Any other value
        // type or a non-String key throws ClassCastException, and an odd count runs past the end.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof String) {
                map.putString((String) keysAndValues[i], (String) value);
            } else if (value instanceof Boolean) {
                map.putBoolean((String) keysAndValues[i], (Boolean) value);
            } else {
                map.putInt((String) keysAndValues[i], (Integer) value);
            }
        }
        return map;
    }

    /** Lets the main looper run until JS's callback has an answer from another thread. */
    public static void await(JsCallback callback) throws InterruptedException {
        // Polls at most 100 times with 20 ms sleeps, about 2 seconds, and returns at once if the
        // callback already holds an earlier answer, which is why tests clear received before
        // reusing a callback.
        for (int i = 0; i < 100 && callback.received.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** JS's callback: keeps what each call received. */
    public static class JsCallback implements Callback {
        public final List<Object> received = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            // Keeps only the first argument of each invocation.
            received.add(args[0]);
        }

        public HashMap<String, Object> map() {
            // Reads the newest answer as a map; with no answer it throws
            // IndexOutOfBoundsException, and an answer that is not a map throws
            // ClassCastException.
            return ((WritableNativeMap) received.get(received.size() - 1)).toHashMap();
        }
    }

    /**
     * Sets a private static field to null; reflection failures become an AssertionError so the
     * test fails at once.
     */
    private static void clear(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
