/*
 * Starts QQ login through the Tencent SDK. init creates the Tencent instance for the app id. Login
 * checks its preconditions and calls mTencent.login with the host activity as the IUiListener, so
 * the SDK reports to the activity and not to this class. loginRequestCallBack receives the result
 * as an org.json JSONObject, copies openid and access_token into a Gson JSON string for
 * onLoginSuccess, and clears callBack on every path so each login reports once.
 */
package com.norronor.login.channel;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norronor.login.LoginCallBack;
import com.norronor.login.LoginService;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.Map;

import org.json.JSONObject;

public class QQLogin implements LoginService {
    private final String SCOPE = "snsapi_userinfo";
    private Activity mActivity;
    private LoginCallBack callBack;
    private Tencent mTencent;

    public QQLogin() {
    }


    public QQLogin(Activity activity, String appId) {
        init(activity, appId);
    }

    @Override
    public void init(Activity activity, String appId, Object... objs) {
        mActivity = activity;
        mTencent = Tencent.createInstance(appId, activity.getApplicationContext());

    }

    @Override
    public void loginRequestCallBack(boolean isSuccess, Object data, String errorMsg) {
        if (callBack == null)
            return;
        if (!isSuccess) {
            callBack.onLoginError(errorMsg);
            this.callBack = null;
        } else {
            // Success with no payload is reported as a failure rather than reaching the casts
            // below.
            if (data == null) {
                callBack.onLoginError("登录失败");
                this.callBack = null;
                return;
            }
            try {
                JsonObject jObj = new JsonObject();
                // getString throws when a key is missing, and the cast throws for a non-JSONObject
                // payload; both land in the catch and report failure. A good result looks like
                // {"openid":"...","access_token":"..."}.
                jObj.addProperty("openid", ((JSONObject) data).getString("openid"));
                jObj.addProperty("access_token", ((JSONObject) data).getString("access_token"));
                String result = new Gson().toJson(jObj);
                callBack.onLoginSuccess(result);
                this.callBack = null;
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onLoginError("登录失败");
                this.callBack = null;
            }
        }
    }

    @Override
    public void Login(Map<String, Object> loginArgs, LoginCallBack callBack) {
        this.callBack = callBack;

        // Login must follow init, since mActivity is read here without a null check; this check
        // also guards the IUiListener cast used in the login call.
        if (!IUiListener.class.isAssignableFrom(mActivity.getClass())) {
            this.callBack.onLoginError("QQ登录初始化失败，请检查配置");
            this.callBack = null;
            return;
        }
        if (mTencent == null) {
            this.callBack.onLoginError("QQ登录初始化失败，请检查配置");
            this.callBack = null;
            return;
        }

        mTencent.login(mActivity, SCOPE, (IUiListener) mActivity);

    }
}
