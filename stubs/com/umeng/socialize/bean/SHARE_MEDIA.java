/*
 * Seven platforms only; UMeng's SHARE_MEDIA has many more, such as SMS.
 */
package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng's share SDK (not served by any registry): the platforms a link can be
 * shared to, each with the package of its app.
 */
public enum SHARE_MEDIA {
    SINA("com.sina.weibo"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    ALIPAY("com.eg.android.AlipayGphone"),
    DINGTALK("com.alibaba.android.rimet");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
