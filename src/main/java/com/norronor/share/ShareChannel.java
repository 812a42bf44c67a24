/*
 * Configurable share channels; Share maps all except Baidu.
 */
package com.norronor.share;

public enum ShareChannel {
    Weixin,
    WeixinCycle,
    Weibo,
    QQ,
    QZONE,
    Baidu,
    AliPayShare,
    DingTalk
}
