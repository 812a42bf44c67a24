/*
 * Starts a UnionPay payment using the transaction number stored under the "sign" key of payArgs
 * and the mode the caller passes. If startPay reports the plugin as missing or needing an upgrade,
 * a dialog asks the user to install it. The handler is called here only for a missing or empty
 * sign.
 */
package com.norronor.pay.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.norronor.pay.PayResultHandler;
import com.norronor.pay.model.PayResult;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

public class UnionPay{
  private PayResultHandler payHandler;
  private final String mMode = "01";
  /**
   * Values compared with the return of UPPayAssistEx.startPay; only the not-installed and
   * need-upgrade cases lead to the install prompt.
   */
  public static final int PLUGIN_VALID = 0;
  public static final int PLUGIN_NOT_INSTALLED = -1;
  public static final int PLUGIN_NEED_UPGRADE = 2;

  public void pay(Context mContext, Map<String, Object> payArgs, PayResultHandler handler, String mode) {
    if (!payArgs.containsKey("sign") || TextUtils.isEmpty((String) payArgs.get("sign"))) {
      PayResult result = new PayResult(false, "pay.error", "参数解析失败");
      handler.onResult(result);
      return;
    }

    final String TN = (String) payArgs.get("sign");
    // The return value only decides whether the install prompt is shown.
    int ret = UPPayAssistEx.startPay(mContext, null, null, TN, mode);
    if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
      // 需要重新安装控件
      AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
      builder.setTitle("提示");
      builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

      builder.setNegativeButton("确定",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The listener runs after pay returns and still uses the same context to start the
            // plugin install.
            UPPayAssistEx.installUPPayPlugin(mContext);
            dialog.dismiss();
          }
        });

      builder.setPositiveButton("取消",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
      builder.create().show();
    }
  }

}
