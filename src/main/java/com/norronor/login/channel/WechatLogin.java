/*
 * Requests WeChat OAuth with the snsapi_userinfo scope. init creates the IWXAPI for the app id and
 * registers it. Login sends a SendAuth.Req when WeChat is installed and stores the callback. The
 * SendAuth.Resp later reaches loginRequestCallBack, which passes the authorization code to
 * onLoginSuccess or maps the error code to a message for onLoginError.
 */
package com.norronor.login.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.norronor.login.LoginCallBack;
import com.norronor.login.LoginService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WechatLogin implements LoginService {
    private final String SCOPE = "snsapi_userinfo";
    private String appId;
    private IWXAPI api;
    private LoginCallBack callBack;

    public WechatLogin() {
    }

    public WechatLogin(Activity activity, String appId, String appSecret) {
        init(activity, appId, appSecret);
    }


    @Override
    public void init(Activity activity, String appId, Object... objs) {
        this.api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        this.api.registerApp(appId);
        this.appId = appId;
    }

    @Override
    public void loginRequestCallBack(boolean isSuccess, Object data, String errorMsg) {
        if (callBack == null)
            return;
        if (!isSuccess) {
            callBack.onLoginError(errorMsg);
            this.callBack = null;
        } else if (!(data instanceof SendAuth.Resp)) {
            callBack.onLoginError("登录失败");
        } else {
            SendAuth.Resp resp = (SendAuth.Resp) data;
            // For a non-OK code the SDK's errStr is used. Only when it is empty are user cancel
            // and auth denied given default texts; any other code passes errStr through unchanged,
            // even if it is empty.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                String errorMessage = resp.errStr;
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL && TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "取消登录";
                } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED && TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "登录失败";
                }
                this.callBack.onLoginError(errorMessage);
                this.callBack = null;
                return;
            }
            // The code is the authorization code to exchange for a token; this class does not
            // exchange it.
            String code = resp.code;
            callBack.onLoginSuccess(code);
            this.callBack = null;
        }
    }

    @Override
    public void Login(Map<String, Object> loginArgs, LoginCallBack callBack) {
        // api is null until init runs, so calling Login first or without WeChat installed fails
        // immediately.
        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = SCOPE;
            // Fixed state value sent with the request.
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
            // The callback is kept only when a request was actually sent; otherwise it is called
            // directly and never stored, so a later response is ignored.
            this.callBack = callBack;
            return;
        }
        callBack.onLoginError("微信登录初始化失败，请检查配置");
    }
}
