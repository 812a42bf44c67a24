/*
 * Exercises login through ReactLoginModule for QQ, WeChat and Alipay, and the failure paths for
 * missing setup or a missing channel. Each platform's answer is injected by calling
 * LoginManager.LoginRequestCallBack directly or, for Alipay, by posting to AlipayLogin's handler.
 * The shared js callback is then read with map(). Because js lasts for a whole test and await
 * returns on any earlier answer, tests clear received before each further login.
 */
package com.norronor.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.norronor.SocialConfig;
import com.norronor.TestHost;
import com.norronor.login.channel.AlipayLogin;
import com.norronor.login.enmus.LoginChannel;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, through ReactLogin, and the rules of LoginManager and the channels.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Shared by every login in a test; map() always reads its latest answer.
     */
    private TestHost.JsCallback js = new TestHost.JsCallback();

    /** An app's main Activity, which takes QQ's answer. */
    public static class QQActivity extends Activity implements IUiListener {
        /**
         * The empty methods are enough, since QQ login only needs the Activity to be an
         * IUiListener and the tests deliver QQ's answer straight to LoginManager.
         */
        public void onComplete(Object response) {
        }

        public void onError(UiError error) {
        }

        public void onCancel() {
        }
    }

    /**
     * Starts a login, waits for the callback and returns the latest answer's map; this suits calls
     * that answer on their own, such as failures.
     */
    private HashMap<String, Object> login(TestHost host, Object... args) throws InterruptedException {
        ((ReactLoginModule) host.module("ReactLogin")).Login(TestHost.js(args), js);
        TestHost.await(js);
        return js.map();
    }

    @Test
    public void qqLoginGivesOpenidAndAccessTokenFromQQsAnswer() throws Exception {
        TestHost host = new TestHost(QQActivity.class);
        SocialConfig.initQQ(host.activity, "1104", "qqSecret");
        host.install("com.tencent.mobileqq", null);
        ((ReactLoginModule) host.module("ReactLogin")).Login(TestHost.js("channel", 1), js);
        // QQ is started for a result with its package set, and the answer is then handed to
        // LoginManager as the listener would.
        assertEquals("com.tencent.mobileqq",
                shadowOf(host.activity).getNextStartedActivityForResult().intent.getPackage());
        LoginManager.getInstance().LoginRequestCallBack(LoginChannel.QQ, true,
                new JSONObject().put("openid", "o1").put("access_token", "t1").put("ret", 0), null);
        assertEquals(true, js.map().get("success"));
        // The success result is a JSON string holding only openid and access_token, with ret
        // dropped.
        assertEquals("{\"openid\":\"o1\",\"access_token\":\"t1\"}", js.map().get("result"));
        ((ReactLoginModule) host.module("ReactLogin")).Login(TestHost.js("channel", 1), js);
        // A non-zero ret fails the login even though the callback reports success.
        LoginManager.getInstance().LoginRequestCallBack(LoginChannel.QQ, true, new JSONObject().put("ret", 100030), null);
        assertEquals("登录失败", js.map().get("errorMessage"));
    }

    @Test
    public void qqLoginStartsAgainWhileTheSessionIsValid() throws Exception {
        TestHost host = new TestHost(QQActivity.class);
        // Every Tencent built inside this block is a mock whose isSessionValid is true, and
        // initQQ's instance is the first one constructed.
        try (MockedConstruction<Tencent> qq = mockConstruction(Tencent.class, (tencent, context) ->
                when(tencent.isSessionValid()).thenReturn(true))) {
            SocialConfig.initQQ(host.activity, "1104", "qqSecret");
            ((ReactLoginModule) host.module("ReactLogin")).Login(TestHost.js("channel", 1), js);
            // Even with a valid session, login is called again with scope snsapi_userinfo and the
            // Activity as listener, and JS gets no answer until QQ replies.
            verify(qq.constructed().get(0)).login(host.activity, "snsapi_userinfo", (IUiListener) host.activity);
        }
        assertTrue(js.received.isEmpty());
    }

    @Test
    public void qqLoginNeedsAnActivityThatListens() throws Exception {
        TestHost host = new TestHost(Activity.class);
        SocialConfig.initQQ(host.activity, "1104", "qqSecret");
        // A plain Activity is not an IUiListener, so QQ login fails with the init error.
        assertEquals("QQ登录初始化失败，请检查配置", login(host, "channel", 1).get("errorMessage"));
    }

    @Test
    public void wechatLoginAnswersOkCancelAndDenied() throws Exception {
        TestHost host = new TestHost(Activity.class);
        SocialConfig.initWechat(host.activity, "wx123", "wxSecret");
        // Before WeChat is installed, login fails with the init error.
        assertEquals("微信登录初始化失败，请检查配置", login(host, "channel", 2).get("errorMessage"));
        host.installWechat();
        // Each errCode with its expected outcome: ERR_OK yields the auth code, and cancel and
        // denial yield their failure messages.
        Object[][] answers = {{BaseResp.ErrCode.ERR_OK, "code1"}, {BaseResp.ErrCode.ERR_USER_CANCEL, "取消登录"},
                {BaseResp.ErrCode.ERR_AUTH_DENIED, "登录失败"}};
        for (Object[] answer : answers) {
            js.received.clear();
            ((ReactLoginModule) host.module("ReactLogin")).Login(TestHost.js("channel", 2), js);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = (Integer) answer[0];
            resp.code = "code1";
            // The callback always reports success; the library decides from errCode.
            LoginManager.getInstance().LoginRequestCallBack(LoginChannel.Wechat, true, resp, null);
            boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
            assertEquals(ok, js.map().get("success"));
            assertEquals(answer[1], js.map().get(ok ? "result" : "errorMessage"));
        }
    }

    /** Logs in with Alipay; the Alipay app's answer reaches AlipayLogin as AuthTask's does. */
    private HashMap<String, Object> alipayAnswers(TestHost host, String resultStatus, String result)
            throws Exception {
        // Registers an AlipayLogin directly instead of through initAliPay, keeping a reference so
        // its private mHandler can be reached.
        AlipayLogin alipay = new AlipayLogin(host.activity);
        LoginManager.getInstance().regist(LoginChannel.Alipay, alipay);
        ((ReactLoginModule) host.module("ReactLogin")).Login(TestHost.js("channel", 3, "sign", "auth"), js);
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        Field authResult = AlipayLogin.class.getDeclaredField("mHandler");
        authResult.setAccessible(true);
        Handler handler = (Handler) authResult.get(alipay);
        // Posts message 2 with the answer map as obj, then waits for the looper to deliver it.
        handler.sendMessage(Message.obtain(handler, 2, answer));
        TestHost.await(js);
        return js.map();
    }

    @Test
    public void alipayLogsInOnlyWith9000AndResultCode200() throws Exception {
        // resultStatus 9000 with result_code=200 succeeds and returns the whole result string;
        // 9000 with result_code=202 fails.
        assertEquals("success=true&auth_code=a1&result_code=200&user_id=u1", alipayAnswers(
                new TestHost(Activity.class), "9000", "success=true&auth_code=a1&result_code=200&user_id=u1")
                .get("result"));
        js.received.clear();
        assertEquals("登录失败", alipayAnswers(new TestHost(Activity.class), "9000",
                "success=false&result_code=202").get("errorMessage"));
        js.received.clear();
        // Set up through initAliPay but called with no sign, login fails with the parse error.
        TestHost host = new TestHost(Activity.class);
        SocialConfig.initAliPay(host.activity);
        assertEquals("参数解析失败", login(host, "channel", 3).get("errorMessage"));
    }

    @Test
    public void missingOrUninitialisedChannelFails() throws Exception {
        TestHost host = new TestHost(Activity.class);
        // No channel key gives one error; channel 3 on a fresh host, where no Alipay login is
        // registered, gives another.
        assertEquals("请检查登录渠道是否正确", login(host, "sign", "auth").get("errorMessage"));
        js.received.clear();
        assertEquals("请选择正确的登录渠道", login(host, "channel", 3).get("errorMessage"));
    }
}
