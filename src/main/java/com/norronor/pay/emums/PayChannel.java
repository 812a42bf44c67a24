/*
 * Lists the payment channels, each with a code and a description, and maps a code back to its
 * channel.
 */
package com.norronor.pay.emums;

public enum PayChannel {
  ALIPAY_APP("1", "支付宝app支付"),
  WECHATPAY_APP("2", "微信app支付"),
  UNIONPAY_APP("3", "银联支付"),
  MOCKPAY_APP("mockpay-app", "模拟app支付"),
  QQPAY_APP("4", "qq钱包支付");

  private String code;
  private String description;

  public String getCode() {
    return code;
  }

  public String getDescription() {
    return description;
  }

  private PayChannel(String code, String description) {
    this.code = code;
    this.description = description;
  }

  /**
   * Searches by exact code match; an unknown or null code returns null.
   */
  public static PayChannel from(String channel) {
    for (PayChannel ch: values()) {
      if (ch.code.equals(channel)) {
        return ch;
      }
    }
    return null;
  }
}
