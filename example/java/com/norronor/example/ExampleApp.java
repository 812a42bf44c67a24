/*
 * Drives every native module that ReactSocialPackage creates, end to end, in one Robolectric test.
 * It installs fake apps, starts MainActivity, and builds the modules against a React context
 * resumed on that Activity. It then calls each module as JS would, passing a printing callback
 * from js(). Each platform's answer is injected the way that app delivers it: through
 * onActivityResult via answer(), through the WeChat entry Activities' onResp, through QQ wallet's
 * callback Activity or MainActivity's IUiListener, or for Alipay by waiting on the main looper.
 * The calls and answered counters tie js() to waitForAnswers. The screen's queue of started
 * Activities must be drained in the same order the calls start them.
 */
package com.norronor.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.norronor.ReactSocialModule;
import com.norronor.ReactSocialPackage;
import com.norronor.login.ReactLoginModule;
import com.norronor.pay.ReactPayModule;
import com.norronor.share.ReactShareModule;
import com.norronor.example.wxapi.WXEntryActivity;
import com.norronor.example.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.commonsdk.UMConfigure;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs every call as a React Native app on a device would, under Robolectric. It plays the device
 * (the apps installed and their answers) and JS (the calls and their callbacks), and prints each
 * call with what its JS callback received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * Built in run() before any module exists; its onActivityResult is where answer() delivers
     * each result.
     */
    private MainActivity activity;
    /**
     * Robolectric's view of the Activity, whose queue of started intents share(), answer() and
     * run() consume in order.
     */
    private ShadowActivity screen;
    /**
     * Keyed by each module's getName(), such as ReactSocial, ReactPay, ReactLogin and ReactShare,
     * and filled once in run().
     */
    private final Map<String, NativeModule> modules = new HashMap<>();

    @Test
    public void run() throws Exception {
        installApps();
        // Built after installApps, so the channel setup in MainActivity.onCreate runs on a device
        // that already has the apps.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = shadowOf(activity);
        ReactApplicationContext reactContext = new ReactApplicationContext(activity);
        // Resuming makes this Activity the context's current Activity before any module is created
        // or called.
        reactContext.onHostResume(activity);
        for (NativeModule module : new ReactSocialPackage().createNativeModules(reactContext)) {
            modules.put(module.getName(), module);
        }
        // UMConfigure's static fields show whether createNativeModules initialised UMeng, and with
        // which key and channel; SetupTest shows they stay null without an UMENG_APPKEY meta-data
        // entry.
        System.out.println("ReactSocialPackage.createNativeModules -> " + modules.keySet()
                + ", UMConfigure.init(" + UMConfigure.sAppkey + ", " + UMConfigure.sChannel + ")");

        ReactSocialModule social = (ReactSocialModule) modules.get("ReactSocial");
        social.isInstall(1, js("ReactSocial.isInstall(1)"));
        social.isInstall(4, js("ReactSocial.isInstall(4)"));
        // Deleting the package lets the third check print the answer for an app that is no longer
        // installed.
        shadowOf(activity.getPackageManager()).deletePackage("com.sina.weibo");
        social.isInstall(0, js("ReactSocial.isInstall(0) with Weibo removed"));

        // One share ends RESULT_OK with the default title and one RESULT_CANCELED with
        // useContentTitle set; each label must match a board entry exactly, since share() compares
        // them with equals.
        share("微信好友", Activity.RESULT_OK, false);
        share("朋友圈", Activity.RESULT_CANCELED, true);

        ReactPayModule pay = (ReactPayModule) modules.get("ReactPay");
        // Runs whatever is queued on the main looper, including tasks delayed by up to 5 seconds,
        // before the first payment starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // This answer comes back off the main thread, so waitForAnswers runs before the next
        // payment is started.
        pay.Pay(map("channel", "1", "sign", "app_id=2021000123456789&biz_content=order-1&sign=abc"),
                js("ReactPay.Pay channel 1 (Alipay)"));
        waitForAnswers();
        // appId reuses WECHAT_ID, the id that MainActivity registered through initWechat.
        pay.Pay(map("channel", "2", "appId", MainActivity.WECHAT_ID, "partnerId", "1900000109",
                "prepayId", "wx201410272009395522657a690389285100", "package", "Sign=WXPay",
                "nonceStr", "5K8264ILTKCH16CQ2502SI8ZNMTM67VS", "timeStamp", "1412000000",
                "sign", "C380BEC2BFD727A4B6845133519F3AD6"), js("ReactPay.Pay channel 2 (WeChat)"));
        // WeChat's answer goes straight to a freshly built WXPayEntryActivity, which passes ERR_OK
        // on to PayManager as a success.
        PayResp payResp = new PayResp();
        payResp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(payResp);
        // Each UnionPay outcome is its own payment; the plugin's pay_result extra comes back
        // through MainActivity.onActivityResult, which ActivityResultTest shows is routed to the
        // payment rather than to a share.
        for (String payResult : new String[]{"success", "cancel", "fail"}) {
            pay.Pay(map("channel", "3", "sign", "201712011234567890"),
                    js("ReactPay.Pay channel 3 (UnionPay), plugin answers " + payResult));
            answer(new Intent().putExtra("pay_result", payResult), Activity.RESULT_OK);
        }
        pay.Pay(map("channel", "4", "tokenId", "V1a2b3c4d5", "nonce", "9d8c7b6a", "bargainorId",
                "1900000109", "sign", "qwSig="), js("ReactPay.Pay channel 4 (QQ wallet)"));
        // getNextStartedActivity also takes the QQ intent off the queue; its serialNumber is
        // echoed in the callback intent, together with retCode 0, which QQWalletCallbackActivity
        // reads as paid.
        Intent toQQ = screen.getNextStartedActivity();
        Robolectric.buildActivity(QQWalletCallbackActivity.class, new Intent(Intent.ACTION_VIEW)
                .putExtra("retCode", 0).putExtra("serialNumber", toQQ.getStringExtra("serialNumber")))
                .setup();
        // Two calls meant to fail, an unknown channel and an Alipay payment with no sign; each
        // callback prints whatever failure the module returns.
        pay.Pay(map("channel", "9"), js("ReactPay.Pay channel 9 (unknown)"));
        pay.Pay(map("channel", "1"), js("ReactPay.Pay channel 1 without sign"));

        ReactLoginModule login = (ReactLoginModule) modules.get("ReactLogin");
        login.Login(mapWithChannel(1), js("ReactLogin.Login channel 1 (QQ)"));
        // Discards the intent that started QQ so later answer() calls don't take it; QQ's answer
        // then arrives through MainActivity's IUiListener.onComplete, with ret 0 as in LoginTest's
        // success case.
        screen.getNextStartedActivityForResult();
        activity.onComplete(new JSONObject().put("ret", 0).put("openid", "F1E2D3C4B5A6")
                .put("access_token", "A1B2C3D4E5F6").put("expires_in", 7776000));
        // WeChat's login answer goes to WXEntryActivity.onResp, which forwards only a
        // SendAuth.Resp.
        login.Login(mapWithChannel(2), js("ReactLogin.Login channel 2 (WeChat)"));
        SendAuth.Resp authResp = new SendAuth.Resp();
        authResp.errCode = BaseResp.ErrCode.ERR_OK;
        authResp.code = "071aBcDe0xYz1k1Fg3Hi0AbCdE2aBcDx";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(authResp);
        // Login's channel is an int, unlike Pay's string channel from map(), so the Alipay map
        // starts from mapWithChannel and then gets its sign.
        WritableNativeMap alipay = mapWithChannel(3);
        alipay.putString("sign", "apiname=com.alipay.account.auth&app_id=2021000123456789&sign=abc");
        login.Login(alipay, js("ReactLogin.Login channel 3 (Alipay)"));
        waitForAnswers();
        // With no channel key at all, Login answers with its missing-channel failure, as LoginTest
        // checks.
        login.Login(map("sign", "abc"), js("ReactLogin.Login without channel"));
    }

    /** Opens the share board through JS, picks a platform, and lets that app answer. */
    private void share(String platform, int answer, boolean useContentTitle) {
        WritableNativeMap params = map("title", "Example title", "url", "https://example.com/a",
                "content", "Example content", "image", "https://example.com/a.png");
        params.putBoolean("useContentTitle", useContentTitle);
        ((ReactShareModule) modules.get("ReactShare")).share(params,
                js("ReactShare.share, " + platform + " picked, "
                        + (answer == Activity.RESULT_OK ? "shared" : "cancelled") + " in the app"));
        // The share call opens the board as an AlertDialog, and getLatestDialog returns it as the
        // newest dialog.
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = board.getListView();
        StringBuilder labels = new StringBuilder();
        int picked = -1;
        // Collects every label for printing and records the index whose label equals platform;
        // with no match, picked stays -1.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            labels.append(items.getAdapter().getItem(i)).append(' ');
            if (platform.equals(items.getAdapter().getItem(i))) {
                picked = i;
            }
        }
        System.out.println("  share board: " + labels.toString().trim());
        shadowOf(board).clickOnItem(picked);
        // peek leaves the intent queued, so answer() below can still take it with
        // getNextStartedActivityForResult.
        Intent sent = screen.peekNextStartedActivityForResult().intent;
        // The title, description and url that the library put into the intent as EXTRA_TITLE,
        // EXTRA_SUBJECT and EXTRA_TEXT.
        System.out.println("  sent to " + sent.getPackage() + ": title=" + sent.getStringExtra(Intent.EXTRA_TITLE)
                + ", description=" + sent.getStringExtra(Intent.EXTRA_SUBJECT)
                + ", url=" + sent.getStringExtra(Intent.EXTRA_TEXT));
        answer(new Intent(), answer);
    }

    /** The app that the library started for a result answers through onActivityResult. */
    private void answer(Intent data, int resultCode) {
        // Takes the oldest intent started for a result and answers with that intent's own request
        // code, so SocialConfig.onActivityResult can route the result.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, resultCode, data);
    }

    /** The Alipay SDK answers on its own thread, then through the main looper. */
    private void waitForAnswers() throws InterruptedException {
        // Waits until every js() callback handed out so far has fired, polling every 100 ms for at
        // most 300 rounds, about 30 seconds.
        for (int i = 0; i < 300 && answered < calls; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The apps on the device; WeChat's signed with the certificate that its SDK checks. */
    private void installApps() throws Exception {
        // The field is private, so it is read by reflection to give the installed package the
        // exact signature the SDK holds.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        // Meta-data under WeChat's BuildInfo keys, an SDK version and a pay entry class name.
        Bundle wechatBuild = new Bundle();
        wechatBuild.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        wechatBuild.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet.pay.ui.WalletPayUI");
        install("com.tencent.mm", wechatBuild, new Signature((String) certificate.get(null)));
        // The remaining apps only need to exist, so they carry no meta-data and no signature.
        for (String app : new String[]{"com.tencent.mobileqq", "com.eg.android.AlipayGphone",
                "com.sina.weibo", "com.alibaba.android.rimet", "com.unionpay.uppay"}) {
            install(app, null, null);
        }
    }

    /**
     * Registers a package with the application's PackageManager, with a one-element signature
     * array when a signature is given and null otherwise.
     */
    private void install(String packageName, Bundle metaData, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = metaData;
        info.signatures = signature == null ? null : new Signature[]{signature};
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * calls counts the js() callbacks handed out and answered counts those invoked; waitForAnswers
     * compares the two.
     */
    private int calls;
    private int answered;

    /** JS's callback for one call: prints the call and what it received. */
    private Callback js(final String call) {
        calls++;
        System.out.println(call);
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                answered++;
                // Maps print through toHashMap so their keys and values show, and other answers,
                // such as isInstall's, print as they are; only the first argument is printed.
                System.out.println("  -> " + (args[0] instanceof WritableNativeMap
                        ? ((WritableNativeMap) args[0]).toHashMap() : args[0]));
            }
        };
    }

    /**
     * Builds a string-only map from key, value pairs; an odd number of arguments throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static WritableNativeMap map(String... keysAndValues) {
        WritableNativeMap map = new WritableNativeMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static WritableNativeMap mapWithChannel(int channel) {
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("channel", channel);
        return map;
    }
}
