/*
 * Sends a WeChat pay request through the WeChat open SDK. init takes the app id, creates the
 * IWXAPI and registers the app. pay checks that the API exists and that the installed WeChat
 * supports pay. It then copies the request fields from payArgs and sends them with sendReq. Errors
 * found before sending go to the handler at once, while the handler of a started payment is kept
 * in payHandler.
 */
package com.norronor.pay.channel;

import android.content.Context;

import com.norronor.pay.PayResultHandler;
import com.norronor.pay.PayService;
import com.norronor.pay.model.PayResult;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WechatPay implements PayService{
  private IWXAPI iwxapi;
  private String wechatAppId;
  private PayResultHandler payHandler;

  /**
   * Leaves iwxapi null, so pay reports wechat.init.error until init runs.
   */
  public WechatPay() {

  }

  public WechatPay(Context mContext, String appid) {
    init(mContext, appid);
  }

  @Override
  public void init(Context mContext, Object... args) {
    // Without a String app id, init returns early and changes nothing.
    if (args.length < 1 || !(args[0] instanceof String)) {
      return;
    }

    wechatAppId = (String) args[0];
    iwxapi = WXAPIFactory.createWXAPI(mContext, wechatAppId, false);
    iwxapi.registerApp(wechatAppId);
  }

  @Override
  public boolean checkSupport(Context mContext) {
    // Compares the API level reported for the installed WeChat with the SDK's pay minimum; pay has
    // already checked iwxapi for null.
    return iwxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;

  }

  @Override
  public void pay(Context mContext, Map<String, Object> payArgs, PayResultHandler handler) {
    if (iwxapi == null) {
      PayResult error = new PayResult(false, "wechat.init.error", "微信支付初始化失败");
      handler.onResult(error);
      return;
    }

    if (!checkSupport(mContext)) {
      PayResult error = new PayResult(false, "wechat.not.install", "未安装微信客户端");
      handler.onResult(error);
      return;
    }

    // Each call replaces the stored handler.
    payHandler = handler;
    final PayReq request = new PayReq();
    try {
      // The map key "package" fills packageValue, and a missing key leaves its field null. A
      // non-String value throws ClassCastException and is reported as a parse failure.
      request.appId = (String) payArgs.get("appId");
      request.partnerId = (String) payArgs.get("partnerId");
      request.prepayId = (String) payArgs.get("prepayId");
      request.packageValue = (String) payArgs.get("package");
      request.nonceStr = (String) payArgs.get("nonceStr");
      request.timeStamp = (String) payArgs.get("timeStamp");
      request.sign = (String) payArgs.get("sign");
    } catch (Exception e) {
      PayResult error = new PayResult(false, "pay.error", "参数解析失败");
      handler.onResult(error);
      return;
    }

    // sendReq only hands the request to WeChat; pay returns without calling the handler.
    iwxapi.sendReq(request);

  }

}
