/*
 * Starts a QQ Wallet payment through the QQ open API. The constructor passes the app id and
 * callback scheme to init, which builds openApi. pay checks openApi and that the QQ app is
 * installed and supports "pay", then fills a PayApi from payArgs plus defaults. It hands the
 * PayApi to openApi.execApi only when checkParams passes. Failures found before that go straight
 * to the handler.
 */
package com.norronor.pay.channel;

import android.content.Context;

import com.norronor.pay.PayResultHandler;
import com.norronor.pay.PayService;
import com.norronor.pay.model.PayResult;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.util.Map;

public class QQWalletPay implements PayService {
  private String QQAppID;
  private PayResultHandler payHandler;
  private IOpenApi openApi;
  private String callbackScheme;

  /**
   * Fallback serial number, used and then incremented when payArgs has no serialNumber: the first
   * such call on an instance sends "1", the next "2".
   */
  int paySerial = 1;

  public QQWalletPay(Context mContext, String appid, String scheme) {
    init(mContext, appid, scheme);
  }

  @Override
  public void init(Context mContext, Object... args) {
    if (args.length < 1 || (!(args[0] instanceof String) && args[1] instanceof String)) {
      return;
    }

    QQAppID = (String) args[0];
    openApi = OpenApiFactory.getInstance(mContext, QQAppID);
    callbackScheme = (String) args[1];
  }

  @Override
  public boolean checkSupport(Context mContext) {

    // Reads openApi without a null check; pay has already checked it before calling here.
    boolean isInstalled = openApi.isMobileQQInstalled();
    boolean isSupport = openApi.isMobileQQSupportApi("pay");
    return isInstalled && isSupport;

  }

  @Override
  public void pay(Context mContext, Map<String, Object> payArgs, PayResultHandler handler) {

    if (openApi == null) {
      PayResult error = new PayResult(false, "wallet.init.error", "QQ支付初始化失败");
      handler.onResult(error);
      return;
    }


    if (!checkSupport(mContext)) {
      PayResult error = new PayResult(false, "qqwallet.not.install", "未安装QQ钱包客户端");
      handler.onResult(error);
      return;
    }

    // Each call replaces the stored handler, so only the latest payment's handler is held.
    payHandler = handler;
    PayApi api = new PayApi();
    // A value that is not a String throws ClassCastException inside this block and is reported as
    // a parse failure.
    try {
      api.appId = QQAppID;
      api.serialNumber = payArgs.containsKey("serialNumber") ? (String)payArgs.get("serialNumber") : paySerial++ + "";
      api.callbackScheme = callbackScheme;
      api.sig = (String) payArgs.get("sign");
      api.tokenId = (String) payArgs.get("tokenId");
      // Missing optional keys take defaults: pubAcc and pubAccHint become empty strings, and
      // sigType falls back to HMAC-SHA1.
      api.pubAcc = payArgs.containsKey("pubAcc") ? (String)payArgs.get("pubAcc") : "";
      api.pubAccHint = payArgs.containsKey("pubAccHint") ? (String)payArgs.get("pubAccHint") : "";
      api.nonce = (String) payArgs.get("nonce");
      // Seconds since the epoch, taken from the device clock.
      api.timeStamp = System.currentTimeMillis() / 1000;
      api.bargainorId = (String) payArgs.get("bargainorId");
      api.sigType = payArgs.containsKey("signType") ? (String)payArgs.get("signType") : "HMAC-SHA1";
    } catch (Exception ignore) {
      PayResult error = new PayResult(false, "pay.error", "参数解析失败");
      handler.onResult(error);
      return;
    }

    // checkParams decides whether the filled request is sent; on false the caller gets the same
    // parse-failure result as above.
    if (api.checkParams()) {
      openApi.execApi(api);
    } else {
      PayResult error = new PayResult(false, "pay.error", "参数解析失败");
      handler.onResult(error);
    }
  }
}
