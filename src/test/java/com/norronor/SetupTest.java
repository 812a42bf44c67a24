/*
 * Covers package registration, channel configuration and the isInstall check, each test on a fresh
 * TestHost so that earlier tests' channels and managers don't carry over.
 */
package com.norronor;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.norronor.share.ShareChannel;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register the package, configure channels, is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void registerPackageGivesTheFourModulesAndInitsUMengOnlyWithAKey() {
        // UMConfigure's fields are static, so the key is reset first; the test app has no
        // UMENG_APPKEY meta-data, so creating the modules in TestHost must leave it null.
        UMConfigure.sAppkey = null;
        TestHost host = new TestHost(Activity.class);
        assertEquals(4, host.modules.size());
        assertTrue(host.modules.keySet().containsAll(
                Arrays.asList("ReactShare", "ReactPay", "ReactLogin", "ReactSocial")));
        // The package contributes native modules only, with no JS modules and no view managers.
        assertTrue(new ReactSocialPackage().createJSModules().isEmpty());
        assertTrue(new ReactSocialPackage().createViewManagers(null).isEmpty());
        assertNull(UMConfigure.sAppkey);

        // Adds UMENG_APPKEY to the app's own package meta-data; building the modules again then
        // calls UMConfigure.init with that key and the channel terminus.
        Bundle metaData = new Bundle();
        metaData.putString("UMENG_APPKEY", "5a1b2c3d");
        shadowOf(host.activity.getPackageManager())
                .getInternalMutablePackageInfo(host.activity.getPackageName())
                .applicationInfo.metaData = metaData;
        new ReactSocialPackage().createNativeModules(new ReactApplicationContext(host.activity));
        assertEquals("5a1b2c3d", UMConfigure.sAppkey);
        assertEquals("terminus", UMConfigure.sChannel);
    }

    @Test
    public void configureChannelsListsEachShareChannelOnceInEnumOrder() {
        TestHost host = new TestHost(Activity.class);
        // Channels are configured out of order and WeChat twice. The list still holds each share
        // channel once, in enum order: WeChat adds Weixin and WeixinCycle, QQ adds QQ and QZONE,
        // and QQ wallet adds none.
        SocialConfig.initDingTalk(host.activity, "ding", "dingSecret");
        SocialConfig.initQQ(host.activity, "1106", "qqSecret");
        SocialConfig.initWechat(host.activity, "wx123", "wxSecret");
        SocialConfig.initWechat(host.activity, "wx123", "wxSecret");
        SocialConfig.initSina(host.activity, "sina", "sinaSecret");
        SocialConfig.initAliPayShare(host.activity, "ali");
        SocialConfig.initQQPay(host.activity, "qqWallet", "qwallet1106");
        assertEquals(Arrays.asList(ShareChannel.Weixin, ShareChannel.WeixinCycle, ShareChannel.Weibo,
                ShareChannel.QQ, ShareChannel.QZONE, ShareChannel.AliPayShare, ShareChannel.DingTalk),
                SocialConfig.getShareChannels());
        // A second initWechat with the same id leaves getWechatId on that id, and the QQ wallet id
        // is kept apart from the QQ app id.
        assertEquals("wx123", SocialConfig.getWechatId());
        assertEquals("qqWallet", SocialConfig.getQQWalletId());
    }

    @Test
    public void isInstallAsksThePackageManager() {
        TestHost host = new TestHost(Activity.class);
        SocialConfig.initSina(host.activity, "sina", "sinaSecret");
        // Only QQ is installed, so the channel checked as qq answers true and the one checked as
        // alipay answers false; both answer synchronously, with no wait.
        host.install("com.tencent.mobileqq", null);
        TestHost.JsCallback qq = new TestHost.JsCallback();
        TestHost.JsCallback alipay = new TestHost.JsCallback();
        ReactSocialModule social = host.module("ReactSocial");
        social.isInstall(4, qq);
        social.isInstall(7, alipay);
        assertEquals(true, qq.received.get(0));
        assertEquals(false, alipay.received.get(0));
    }
}
