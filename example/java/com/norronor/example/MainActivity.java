/*
 * Configures every channel once in onCreate, forwards each activity result to
 * SocialConfig.onActivityResult, and turns QQ's IUiListener answers into LoginManager callbacks
 * for the QQ channel. LoginTest shows that QQ login needs its Activity to implement IUiListener.
 */
package com.norronor.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norronor.SocialConfig;
import com.norronor.login.LoginManager;
import com.norronor.login.enmus.LoginChannel;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * The app's main Activity: configures the channels, forwards activity results, and takes QQ's
 * login answer as the IUiListener that QQLogin asks for.
 */
public class MainActivity extends Activity implements IUiListener {
    /**
     * ExampleApp also uses this id as the appId of WeChat payments.
     */
    public static final String WECHAT_ID = "wx5a6b7c8d9e0f1a2b";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialConfig.initWechat(this, WECHAT_ID, "wechatSecret");
        SocialConfig.initQQ(this, "1104123456", "qqSecret");
        SocialConfig.initSina(this, "2045678901", "sinaSecret");
        SocialConfig.initDingTalk(this, "dingoa1b2c3d4e5", "dingSecret");
        SocialConfig.initAliPay(this);
        SocialConfig.initAliPayShare(this, "2021000123456789");
        SocialConfig.initUnionPay("01");
        SocialConfig.initQQPay(this, "1104123456", "qwallet1104");
    }

    /**
     * UnionPay results and share answers come back here, and SocialConfig.onActivityResult hands
     * them on, as ActivityResultTest shows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialConfig.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * QQ's raw JSON goes on as a success; LoginTest shows the library still fails when ret is not
     * 0, and keeps only openid and access_token.
     */
    @Override
    public void onComplete(Object response) {
        LoginManager.getInstance().LoginRequestCallBack(LoginChannel.QQ, true, response, null);
    }

    @Override
    public void onError(UiError error) {
        LoginManager.getInstance().LoginRequestCallBack(LoginChannel.QQ, false, null, error.errorMessage);
    }

    @Override
    public void onCancel() {
        LoginManager.getInstance().LoginRequestCallBack(LoginChannel.QQ, false, null, "取消登录");
    }
}
