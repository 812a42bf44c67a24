/*
 * Runs an Alipay app payment for a PayService caller. init builds a PayTask only when given an
 * Activity; pay checks that task, the installed Alipay app and a non-empty "sign" argument, and
 * reports each failure straight to the handler. Otherwise it calls the blocking PayTask.pay on a
 * new thread, which posts the raw result with its handler to mHandler. mHandler maps the result
 * status to a PayResult and calls that handler, so init must succeed before pay or every payment
 * fails with pay.init.error.
 */
package com.norronor.pay.channel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.norronor.pay.PayResultHandler;
import com.norronor.pay.PayService;
import com.norronor.pay.model.AliPayResult;
import com.norronor.pay.model.PayResult;

import java.util.Map;

public class AliPay implements PayService {
  /**
   * Tag in Message.what that handleMessage matches to recognise a payment result.
   */
  private static final int SDK_PAY_FLAG = 1;
  private static final int SDK_CHECK_FLAG = 2;
  private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
  private PayTask alipayTask;


  /**
   * Leaves alipayTask null, so pay reports pay.init.error until init gets an Activity.
   */
  public AliPay() {

  }

  public AliPay(Context mContext) {
    init(mContext);
  }

  @Override
  public void init(Context mContext, Object... args) {
    // Any other context leaves alipayTask as it was.
    if (mContext instanceof Activity) {
      alipayTask = new PayTask((Activity)mContext);
    }
  }

  @Override
  public boolean checkSupport(Context mContext) {
    // An absent package makes getPackageInfo throw NameNotFoundException, which is how a missing
    // Alipay app yields false.
    try {
      mContext.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, PackageManager.GET_META_DATA);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public void pay(Context mContext, Map<String, Object> payArgs, PayResultHandler handler) {
    if (alipayTask == null) {
      PayResult result = new PayResult(false, "pay.init.error", "支付初始化失败");
      handler.onResult(result);
      return;
    }
    if (!checkSupport(mContext)) {
      PayResult result = new PayResult(false, "alipay.not.install", "未安装支付宝客户端");
      handler.onResult(result);
      return;
    }
    // A sign that is present but null or empty is rejected the same way as a missing key.
    if (!payArgs.containsKey("sign") || TextUtils.isEmpty((String) payArgs.get("sign"))) {
      PayResult result = new PayResult(false, "pay.error", "参数解析失败");
      handler.onResult(result);
      return;
    }

    final String sign = (String) payArgs.get("sign");
    // The handler travels with its payment's result, so a second pay call before the first
    // finishes doesn't take the first result.

    Runnable payRunnable = new Runnable() {
      @Override
      public void run() {
        // Runs on the thread started below, which passes the raw result string and the handler
        // to mHandler.
        String result = alipayTask.pay(sign, true);

        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = new Object[]{result, handler};
        mHandler.sendMessage(msg);
      }
    };
    // The pay call blocks, so it runs off the calling thread; pay returns at once and the result
    // arrives later through mHandler.
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  /**
   * Built with the no-argument constructor, so it delivers on the looper of the thread that
   * constructs this AliPay, and the result callback runs there.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      PayResult result = new PayResult(false, "", "");
      PayResultHandler payHandler = null;
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          Object[] payAnswer = (Object[]) msg.obj;
          payHandler = (PayResultHandler) payAnswer[1];
          AliPayResult pr = new AliPayResult((String) payAnswer[0]);
          String resultStatus = pr.getResultStatus();

          // Status "9000" gives success with null code and message, "8000" gives success with
          // empty strings, and any other status, null included, gives a pay.error failure.
          if (TextUtils.equals(resultStatus, "9000")) {
            result = new PayResult(true, null, null);
          } else if (TextUtils.equals(resultStatus, "8000")) {
            result = new PayResult(true, "", "");
          } else {
            result = new PayResult(false, "pay.error", "支付失败");
          }
          break;
        }
        default:
          break;
      }

      // payHandler stays null for any other msg.what, so no callback fires for those messages.
      if (payHandler != null) {
        payHandler.onResult(result);
      }
    }
  };

}
