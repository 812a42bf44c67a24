package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng's share SDK: the labels of the platforms on the share board.
 */
public class PlatformName {
    public static String SINA = "新浪";
    public static String WEIXIN = "微信";
    public static String WEIXIN_CIRCLE = "微信朋友圈";
    public static String QQ = "QQ";
    public static String QZONE = "QQ空间";
    public static String ALIPAY = "支付宝";
    public static String DINGTALK = "钉钉";

    public static String of(SHARE_MEDIA media) {
        switch (media) {
            case SINA: return SINA;
            case WEIXIN: return WEIXIN;
            case WEIXIN_CIRCLE: return WEIXIN_CIRCLE;
            case QQ: return QQ;
            case QZONE: return QZONE;
            case ALIPAY: return ALIPAY;
            default: return DINGTALK;
        }
    }
}
