/*
 * Runs Alipay authorization for the login flow. Login reads the auth string from the "sign"
 * argument, calls the blocking AuthTask.authV2 on a new thread and posts the raw result map to
 * mHandler. The handler wraps the map in AuthResult, decides success or failure, and passes the
 * outcome to LoginManager with the Alipay channel. loginRequestCallBack turns an outcome into
 * onLoginSuccess with the auth info or onLoginError, then clears callBack. init only stores the
 * activity, so init must run (directly or through the one-argument constructor) before Login.
 */
package com.norronor.login.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.AuthTask;
import com.norronor.login.LoginCallBack;
import com.norronor.login.LoginManager;
import com.norronor.login.LoginService;
import com.norronor.login.enmus.LoginChannel;
import com.norronor.login.model.AuthResult;

import java.util.Map;

public class AlipayLogin implements LoginService {
    private static final String TAG = AlipayLogin.class.getSimpleName();
    /**
     * Tag for messages carrying an authV2 result; handleMessage ignores any other what value.
     */
    private static final int SDK_AUTH_FLAG = 2;
    private Activity mActivity;
    /**
     * Held from Login until a result is delivered; null means no login is waiting, so late results
     * are dropped.
     */
    private LoginCallBack callBack;

    public AlipayLogin() {
    }

    public AlipayLogin(Activity activity) {
        init(activity, "");
    }

    @Override
    public void init(Activity activity, String appId, Object... objs) {
        mActivity = activity;
    }

    @Override
    public void loginRequestCallBack(boolean isSuccess, Object data, String errorMsg) {
        if (callBack == null)
            return;
        if (!isSuccess) {
            callBack.onLoginError(errorMsg);
            this.callBack = null;
        } else if (!(data instanceof AuthResult)) {
            callBack.onLoginError("登录失败");
            this.callBack = null;
        } else {
            callBack.onLoginSuccess(((AuthResult) data).getAuthInfo());
            this.callBack = null;
        }
    }

    @Override
    public void Login(Map<String, Object> loginArgs, LoginCallBack callBack) {
        this.callBack = callBack;
        // A missing or empty sign fails at once, before any thread is started.
        if (!loginArgs.containsKey("sign") || TextUtils.isEmpty((String) loginArgs.get("sign"))) {
            this.callBack.onLoginError("参数解析失败");
            return;
        }
        String authInfo = (String) loginArgs.get("sign");
        final Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(mActivity);
                // authV2 blocks until the Alipay flow ends, which is why it runs off the UI
                // thread; the result comes back to the main thread through mHandler.
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且 result_code 为“200”代表授权成功
                    Log.i(TAG, authResult.toString());
                    // Both checks must pass: for example, resultStatus 9000 with result code 200
                    // succeeds, while 9000 with any other code is reported as a failure.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        LoginManager.getInstance().LoginRequestCallBack(LoginChannel.Alipay, true, authResult, "登录成功");
                    } else {
                        LoginManager.getInstance().LoginRequestCallBack(LoginChannel.Alipay, false, null, "登录失败");
                    }
                    break;
                }
                default:
                    break;
            }
            // This runs after the LoginManager call, so a result reaches the caller only if
            // loginRequestCallBack is invoked during that call.
            callBack = null;
        }
    };
}
