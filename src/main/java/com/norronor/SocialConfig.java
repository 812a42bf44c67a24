/*
 * Static configuration hub for the social features. Each platform init method registers login or
 * pay implementations with LoginManager and PayManager, passes credentials to Umeng's
 * PlatformConfig, and adds share channels to one shared list kept sorted. All state is static and
 * shared: the enabled share channels, the last Activity given to an init that stores it, and the
 * WeChat and QQ wallet ids. isInstall depends on that stored Activity, so an init that sets it
 * must run first. onActivityResult sends UnionPay results to PayManager and every other result to
 * UMShareAPI.
 */
package com.norronor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.norronor.login.LoginManager;
import com.norronor.login.channel.AlipayLogin;
import com.norronor.login.channel.QQLogin;
import com.norronor.login.channel.WechatLogin;
import com.norronor.login.enmus.LoginChannel;
import com.norronor.pay.PayManager;
import com.norronor.pay.channel.AliPay;
import com.norronor.pay.channel.QQWalletPay;
import com.norronor.pay.channel.UnionPay;
import com.norronor.pay.channel.WechatPay;
import com.norronor.pay.emums.PayChannel;
import com.norronor.share.ShareChannel;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 配置文件
 */
public class SocialConfig {

    /**
     * 支持的分享渠道
     */
    private static List<ShareChannel> shareChannels = new ArrayList<>();

    /**
     * Each of initAliPay, initAliPayShare, initWechat, initQQ, initSina and initDingTalk
     * overwrites this field, and isInstall reads it.
     */
    private static Activity activity;

    /**
     * Holds an empty string until initWechat stores its key here.
     */
    private static String wechatId = "";

    /**
     * Holds an empty string until initQQPay stores its QQ id here.
     */
    private static String QQWalletId = "";

    /**
     * 初始化分享的参数
     *
     * @param key
     * @param secret
     * @param channels
     */
    public static void setShareAppConfig(String key, String secret, ShareChannel... channels) {
        // A null varargs array returns early. A null element is added to the list, matches no
        // platform branch, and the comparator below treats it as equal to anything.
        if (channels == null) return;

        for (ShareChannel channel : channels) {
            // A channel already in the list is not added again, but PlatformConfig is still set
            // again below with the new key and secret.
            if (shareChannels.indexOf(channel) < 0) {
                shareChannels.add(channel);
            }
            // Weixin and WeixinCycle both go through setWeixin, so initWechat sets the same
            // credentials twice.
            if (channel == ShareChannel.Weixin || channel == ShareChannel.WeixinCycle) {
                PlatformConfig.setWeixin(key, secret);
            } else if (channel == ShareChannel.Weibo) {
                PlatformConfig.setSinaWeibo(key, secret, null);
            } else if (channel == ShareChannel.QQ || channel == ShareChannel.QZONE) {
                PlatformConfig.setQQZone(key, secret);
            } else if (channel == ShareChannel.AliPayShare) {
                PlatformConfig.setAlipay(key);
            } else if (channel == ShareChannel.DingTalk) {
                PlatformConfig.setDing(key);
            }
        }

        // Enum compareTo orders by declaration. The list therefore follows ShareChannel's
        // declaration order, not the order of the init calls; calling initSina before initWechat
        // gives the same final order as the reverse.
        Collections.sort(shareChannels, new Comparator<ShareChannel>() {
            @Override
            public int compare(ShareChannel lhs, ShareChannel rhs) {
                if (lhs != null && rhs != null) {
                    return lhs.compareTo(rhs);
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 获取当前配置的所有分享渠道
     *
     * @return
     */
    public static List<ShareChannel> getShareChannels() {
        // Returns the shared list itself, not a copy, so changes made by a caller change the
        // configured channels.
        return shareChannels;
    }

    /**
     * One Activity serves both Alipay login and Alipay app payment.
     */
    public static void initAliPay(Activity act) {
        activity = act;
        //支付宝
        LoginManager.getInstance().regist(LoginChannel.Alipay, new AlipayLogin(act));
        PayManager.getInstance().regist(PayChannel.ALIPAY_APP, new AliPay(act));
    }

    public static void initAliPayShare(Activity act, String aliId) {
        activity = act;
        // Only the Alipay id is used for Alipay sharing; the secret is passed as an empty string.
        setShareAppConfig(aliId, "", ShareChannel.AliPayShare);
    }

    /**
     * Does not set activity.
     */
    public static void initUnionPay(String mode) {
        PayManager.getInstance().registUnion(PayChannel.UNIONPAY_APP, new UnionPay(), mode);
    }

    /**
     * Does not set activity, so isInstall needs another init that does.
     */
    public static void initQQPay(Activity act, String QQID, String scheme) {
        // The stored id is what getQQWalletId returns.
        QQWalletId = QQID;
        PayManager.getInstance().regist(PayChannel.QQPAY_APP, new QQWalletPay(act, QQID, scheme));
    }

    /**
     * @param act  Activity
     * @param key  微信开放平台的appid
     * @param secret 微信开放平台的appsecret
     */
    public static void initWechat(Activity act, String key, String secret) {
        // The same WeChat key is used for payment, login and sharing, and it is also kept in
        // wechatId.
        activity = act;
        //微信支付
        PayManager.getInstance().regist(PayChannel.WECHATPAY_APP, new WechatPay(act, key));
        //微信登录
        LoginManager.getInstance().regist(LoginChannel.Wechat, new WechatLogin(act, key, secret));
        //微信分享
        wechatId = key;
        setShareAppConfig(key, secret, ShareChannel.Weixin, ShareChannel.WeixinCycle);
    }

    /**
     * @param act Activity
     * @param QQID QQ开放平台登陆的appid
     * @param secret QQ开放平台登陆的appsecret
     */
    public static void initQQ(Activity act, String QQID, String secret) {
        // QQ registers only a login service here; QQ payment is set up separately through
        // initQQPay.
        activity = act;
        //QQ登陆
        LoginManager.getInstance().regist(LoginChannel.QQ, new QQLogin(act, QQID));
        //QQ分享
        setShareAppConfig(QQID, secret, ShareChannel.QQ, ShareChannel.QZONE);
    }

    /**
     * @param act Activity
     * @param appKey 新浪微博开放平台的appkey
     * @param appSecret 新浪微博开放平台的appsecret
     */
    public static void initSina(final Activity act, String appKey, String appSecret) {
        activity = act;
        //微博分享
        setShareAppConfig(appKey, appSecret, ShareChannel.Weibo);
    }

    /**
     * @param act Activity
     * @param key 钉钉开放平台的appkey
     * @param secret 钉钉开放平台的appsecret
     */
    public static void initDingTalk(final Activity act, String key, String secret) {
        activity = act;
        //钉钉分享
        setShareAppConfig(key, secret, ShareChannel.DingTalk);
    }

    /**
     * 配合透传方式使用, 回调自动推送
     * 使用方法
     * <code>
     *     {@literal
     *      public void onActivityResult(int requestCode, int resultCode, Intent data) {
     *          super.onActivityResult(requestCode, resultCode, data);
     *          SocialConfig.onActivityResult(this, requestCode, resultCode, data);
     *      }
     *     }
     * </code>
     *
     * @param act Activity
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    public static void onActivityResult(
            final Activity act,
            int requestCode,
            int resultCode,
            Intent data) {
        // An intent with a "pay_result" extra counts as a UnionPay result. Everything else,
        // including a null intent, goes to Umeng.
        if (data != null && data.hasExtra("pay_result")) {
            //银联支付回调处理
            PayManager.getInstance().unionPayResultCallBack(requestCode, resultCode, data);
        } else {
            //友盟和渠道sdk回调处理
            UMShareAPI.get(act).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true when the package manager finds the named package and false when it throws
     * NameNotFoundException. It needs activity to have been set by an earlier init, and any other
     * exception reaches the caller.
     */
    public static boolean isInstall(String name) {
        try {
            // 包名
            activity.getPackageManager().getPackageInfo(name,
                    PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getWechatId(){
        return wechatId;
    }

    public static String getQQWalletId() {
        return QQWalletId;
    }
}
