/*
 * Sends payments the way JS does: calls the ReactPay module's Pay with a JS-style map and a
 * recording callback, waits for the answer, then checks the success flag, code and message.
 * start() builds a fresh TestHost for each test, and a test installs the Alipay, UnionPay or QQ
 * package only when it wants that app present. Alipay's PayTask is replaced by a Mockito
 * construction mock whose pay() returns the alipayAnswer field, so a test picks the outcome by
 * setting that field before paying. Channels that never answer by themselves are answered by the
 * test, through PayManager or SocialConfig.onActivityResult.
 */
package com.norronor.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.norronor.SocialConfig;
import com.norronor.TestHost;
import com.norronor.pay.channel.UnionPay;
import com.norronor.pay.emums.PayChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay, through ReactPay, and the rules of PayManager and the channels.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private TestHost host;
    /**
     * Collects every answer sent to JS; tests that reuse it clear received first, so a size or map
     * check sees only the latest payment.
     */
    private TestHost.JsCallback js;
    /** What the Alipay app answers PayTask.pay in a test. */
    private String alipayAnswer;

    @Before
    public void start() {
        // A new host per test, so packages installed by one test are not present in the next.
        host = new TestHost(Activity.class);
        js = new TestHost.JsCallback();
    }

    /**
     * args are key, value pairs, so pay("channel", "1", "sign", "order") sends {channel: "1",
     * sign: "order"}; the call blocks until js holds an answer and returns that answer as a map.
     */
    private HashMap<String, Object> pay(Object... args) throws InterruptedException {
        ((ReactPayModule) host.module("ReactPay")).Pay(TestHost.js(args), js);
        TestHost.await(js);
        return js.map();
    }

    private void initAlipay() {
        // The Alipay package goes in first so the app-installed check passes.
        host.install("com.eg.android.AlipayGphone", null);
        // The mock is open only while initAliPay runs, so these tests rely on initAliPay building
        // its PayTask inside this block; thenAnswer reads alipayAnswer at each pay call, so later
        // changes to the field still take effect.
        try (MockedConstruction<PayTask> alipayApp = mockConstruction(PayTask.class, (task, context) ->
                when(task.pay(anyString(), anyBoolean())).thenAnswer(call -> alipayAnswer))) {
            SocialConfig.initAliPay(host.activity);
        }
    }

    @Test
    public void alipayPaysTheSignWithTheAlipayApp() throws Exception {
        initAlipay();
        // Status 9000 is the answer that this test expects to be reported as paid.
        alipayAnswer = "resultStatus={9000};memo={};result={ok}";
        HashMap<String, Object> result = pay("channel", "1", "sign", "order");
        assertEquals(true, result.get("success"));
    }

    @Test
    public void alipayStatus8000PaysAndOtherStatusesFail() throws Exception {
        initAlipay();
        // 8000 (memo "processing") is expected to count as paid as well.
        alipayAnswer = "resultStatus={8000};memo={处理中};result={}";
        assertEquals(true, pay("channel", "1", "sign", "order").get("success"));
        // Cleared so that only the second payment's answer is in js when it is read.
        js.received.clear();
        // 6001 (memo "user cancelled") is expected to give pay.error, not a cancel code.
        alipayAnswer = "resultStatus={6001};memo={用户取消};result={}";
        assertEquals("pay.error", pay("channel", "1", "sign", "order").get("code"));
    }

    @Test
    public void overlappingAlipayPaymentsEachGetTheirOwnAnswer() throws Exception {
        host.install("com.eg.android.AlipayGphone", null);
        // Holds back the first payment's answer until the second payment has been answered, so
        // both payments are in flight at once.
        CountDownLatch firstMayAnswer = new CountDownLatch(1);
        try (MockedConstruction<PayTask> alipayApp = mockConstruction(PayTask.class, (task, context) ->
                when(task.pay(anyString(), anyBoolean())).thenAnswer(call -> {
                    // PayTask.pay is handed the sign value, "first" or "second" here, and that
                    // value picks the answer.
                    boolean first = call.getArgument(0).equals("first");
                    // Blocks only the first payment; if Pay ran PayTask on the test thread, the
                    // first Pay call would never return and the test would hang.
                    if (first) firstMayAnswer.await();
                    return first ? "resultStatus={9000};memo={};result={ok}" : "resultStatus={6001};memo={};result={}";
                }))) {
            SocialConfig.initAliPay(host.activity);
        }
        // A separate callback so each payment's answers can be counted on their own.
        TestHost.JsCallback second = new TestHost.JsCallback();
        ((ReactPayModule) host.module("ReactPay")).Pay(TestHost.js("channel", "1", "sign", "first"), js);
        ((ReactPayModule) host.module("ReactPay")).Pay(TestHost.js("channel", "1", "sign", "second"), second);
        // Waiting for second before releasing first proves the second answer does not queue behind
        // the first.
        TestHost.await(second);
        firstMayAnswer.countDown();
        TestHost.await(js);
        // Each callback got exactly one answer, and the answers were not swapped between the two
        // payments.
        assertEquals(1, js.received.size());
        assertEquals(true, js.map().get("success"));
        assertEquals(1, second.received.size());
        assertEquals("pay.error", second.map().get("code"));
    }

    @Test
    public void alipayNeedsTheAppAndASign() throws Exception {
        // Alipay is initialised with its package not installed, so the first payment is expected
        // to stop at alipay.not.install.
        SocialConfig.initAliPay(host.activity);
        assertEquals("alipay.not.install", pay("channel", "1", "sign", "order").get("code"));
        host.install("com.eg.android.AlipayGphone", null);
        // The app is present now, but there is no sign key; 参数解析失败 ("parameter parsing failed") is
        // the expected message.
        HashMap<String, Object> result = pay("channel", "1");
        assertEquals("pay.error", result.get("code"));
        assertEquals("参数解析失败", result.get("message"));
    }

    @Test
    public void missingOrUnknownChannelIsChannelError() throws Exception {
        // A map with no channel key, and a channel value, 9, that no channel answers to, both give
        // channel.error.
        assertEquals("channel.error", pay("sign", "order").get("code"));
        assertEquals("channel.error", pay("channel", "9").get("code"));
    }

    @Test
    public void channelNotInitialisedIsPayError() throws Exception {
        // Channel 2 was never initialised in this test; 支付初始化失败 ("pay init failed") is the
        // expected message.
        HashMap<String, Object> result = pay("channel", "2");
        assertEquals("pay.error", result.get("code"));
        assertEquals("支付初始化失败", result.get("message"));
    }

    /** A channel that records the payments it is given. */
    private static class RecordingService implements PayService {
        /**
         * Keeps each payArgs map it is given; the handler is never called, so any answer has to
         * come from the test.
         */
        final List<Map<String, Object>> payments = new ArrayList<>();

        public void init(Context context, Object... objs) {
        }

        public boolean checkSupport(Context context) {
            // Returns true so that no support check stops the payment before pay().
            return true;
        }

        public void pay(Context context, Map<String, Object> payArgs, PayResultHandler handler) {
            payments.add(payArgs);
        }
    }

    @Test
    public void firstRegistrationWinsAndUnionPayGoesFirst() throws Exception {
        RecordingService first = new RecordingService();
        RecordingService second = new RecordingService();
        // Two services are registered for the same channel; the test expects the first
        // registration to keep it.
        PayManager.getInstance().regist(PayChannel.MOCKPAY_APP, first);
        PayManager.getInstance().regist(PayChannel.MOCKPAY_APP, second);
        ((ReactPayModule) host.module("ReactPay")).Pay(TestHost.js("channel", "mockpay-app"), js);
        // Pay was called without waiting, because RecordingService never answers and a wait would
        // block.
        assertEquals(1, first.payments.size());
        assertTrue(second.payments.isEmpty());

        // After a union registration on the same channel, the same call is expected to go to
        // UnionPay, which fails on the missing sign, and not to first.
        PayManager.getInstance().registUnion(PayChannel.MOCKPAY_APP, new UnionPay(), "00");
        assertEquals("参数解析失败", pay("channel", "mockpay-app").get("message"));
        assertEquals(1, first.payments.size());
    }

    @Test
    public void onePaymentGetsOneAnswer() throws Exception {
        RecordingService service = new RecordingService();
        PayManager.getInstance().regist(PayChannel.MOCKPAY_APP, service);
        ((ReactPayModule) host.module("ReactPay")).Pay(TestHost.js("channel", "mockpay-app"), js);
        // Two answers for one payment: only the first, a cancel, is expected to reach JS, and the
        // later success is dropped.
        PayManager.getInstance().payResultCallBack(false, "pay.cancel", "支付取消");
        PayManager.getInstance().payResultCallBack(true, null, null);
        assertEquals(1, js.received.size());
        assertEquals("pay.cancel", js.map().get("code"));
    }

    @Test
    public void unionPayAnswersSuccessCancelAndOther() throws Exception {
        SocialConfig.initUnionPay("00");
        host.install("com.unionpay.uppay", null);
        // Each row holds the pay_result extra and the code expected back, where null means
        // success.
        String[][] answers = {{"SUCCESS", null}, {"cancel", "pay.cancel"}, {"fail", "pay.error"}};
        for (String[] answer : answers) {
            js.received.clear();
            ((ReactPayModule) host.module("ReactPay")).Pay(TestHost.js("channel", "3", "sign", "tn"), js);
            // Request code 10, RESULT_OK and the pay_result extra imitate the UnionPay plugin's
            // answer reaching the activity.
            SocialConfig.onActivityResult(host.activity, 10, Activity.RESULT_OK,
                    new Intent().putExtra("pay_result", answer[0]));
            // success is expected to be true only in the row whose expected code is null.
            assertEquals(answer[1] == null, js.map().get("success"));
            assertEquals(answer[1], js.map().get("code"));
        }
    }

    @Test
    public void unionPayOffersThePluginWhenItIsMissing() throws Exception {
        SocialConfig.initUnionPay("00");
        ((ReactPayModule) host.module("ReactPay")).Pay(TestHost.js("channel", "3", "sign", "tn"), js);
        // With the plugin package not installed, Pay is expected to show this dialog instead of
        // answering JS.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", shadowOf(dialog).getTitle());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The negative button, labelled 确定 ("OK"), is the one that opens the store.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the click's work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.unionpay.uppay",
                shadowOf(host.activity).getNextStartedActivity().getDataString());
        // Being sent to the store gives JS no answer.
        assertTrue(js.received.isEmpty());
    }

    @Test
    public void wechatPayNeedsWechat() throws Exception {
        SocialConfig.initWechat(host.activity, "wx123", "wxSecret");
        // Wechat is configured but its package is not installed.
        assertEquals("wechat.not.install", pay("channel", "2", "prepayId", "p").get("code"));
    }

    @Test
    public void qqWalletNeedsQQAndCompleteParams() throws Exception {
        SocialConfig.initQQPay(host.activity, "1104", "qwallet1104");
        // QQ is not installed yet, so the first payment is expected to stop at
        // qqwallet.not.install.
        assertEquals("qqwallet.not.install", pay("channel", "4", "sign", "s").get("code"));
        js.received.clear();
        host.install("com.tencent.mobileqq", null);
        // Only sign, nonce and bargainorId are given, so fields such as tokenId and the time stamp
        // are missing and parsing is expected to fail.
        HashMap<String, Object> result = pay("channel", "4", "sign", "s", "nonce", "n", "bargainorId", "b");
        assertEquals("pay.error", result.get("code"));
        assertEquals("参数解析失败", result.get("message"));
    }
}
