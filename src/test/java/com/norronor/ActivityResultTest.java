/*
 * Checks that two activity results started from the same Activity each reach the right JS
 * callback. A result with a pay_result extra goes to the UnionPay payment, and one without it goes
 * to the pending share. Both flows are started first, and each result is delivered with the
 * request code of its own intent.
 */
package com.norronor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.norronor.pay.ReactPayModule;
import com.norronor.share.ReactShareModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SocialConfig.onActivityResult sends pay_result to the payment, the rest to the share.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultTest {

    @Test
    public void payResultReachesThePaymentAndAnythingElseTheShare() {
        TestHost host = new TestHost(Activity.class);
        SocialConfig.initWechat(host.activity, "wx123", "wxSecret");
        SocialConfig.initUnionPay("01");
        host.install("com.tencent.mm", null);
        host.install("com.unionpay.uppay", null);
        TestHost.JsCallback payJs = new TestHost.JsCallback();
        TestHost.JsCallback shareJs = new TestHost.JsCallback();
        ((ReactPayModule) host.module("ReactPay")).Pay(TestHost.js("channel", "3", "sign", "tn1"), payJs);
        ShadowActivity.IntentForResult toPlugin = shadowOf(host.activity).getNextStartedActivityForResult();
        // UnionPay's intent carries the sign as tn and the mode given to initUnionPay.
        assertEquals("tn1", toPlugin.intent.getStringExtra("tn"));
        assertEquals("01", toPlugin.intent.getStringExtra("mode"));
        ((ReactShareModule) host.module("ReactShare")).share(TestHost.js("title", "Title"), shareJs);
        // Picks the first board entry; the intent it starts is kept as toWechat for its request
        // code.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult toWechat = shadowOf(host.activity).getNextStartedActivityForResult();

        // Delivered with the payment's request code and a pay_result extra, this result must reach
        // only the payment.
        SocialConfig.onActivityResult(host.activity, toPlugin.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "success"));
        assertEquals(true, payJs.map().get("success"));
        assertTrue(shareJs.received.isEmpty());

        // A result with no pay_result extra goes to the share, and the payment still holds only
        // its one earlier answer.
        SocialConfig.onActivityResult(host.activity, toWechat.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals(true, shareJs.map().get("success"));
        assertEquals(1, payJs.received.size());
    }
}
