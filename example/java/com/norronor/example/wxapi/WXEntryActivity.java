/*
 * Receives WeChat's answers, hands login responses to LoginManager, then finishes.
 */
package com.norronor.example.wxapi;

import android.app.Activity;

import com.norronor.login.LoginManager;
import com.norronor.login.enmus.LoginChannel;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The app's WeChat entry: WeChat's login answer goes to the library.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every SendAuth.Resp is passed on as success; LoginTest shows the library then reads
        // errCode itself, so cancel and denial still fail. Other response types are dropped.
        if (resp instanceof SendAuth.Resp) {
            LoginManager.getInstance().LoginRequestCallBack(LoginChannel.Wechat, true, resp, null);
        }
        finish();
    }
}
