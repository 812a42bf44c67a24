/*
 * Process-wide router that sends each payment to a registered channel service. Channels registered
 * as UnionPay are checked first and are given the shared unionMode; other channels go through
 * PayService. The handler of the latest Pay call is kept in payHandler so a later result callback
 * can report to it once and then clear it. getInstance creates the single instance lazily on first
 * use.
 */
package com.norronor.pay;

import android.content.Context;
import android.content.Intent;

import com.norronor.pay.channel.UnionPay;
import com.norronor.pay.emums.PayChannel;
import com.norronor.pay.model.PayResult;

import java.util.HashMap;
import java.util.Map;

public class PayManager {
    private static PayManager manager;
    private Map<PayChannel, PayService> payChannel;
    private Map<PayChannel, UnionPay> unionChannel;
    private PayResultHandler payHandler;
    /**
     * One mode shared by all UnionPay channels; the most recent registUnion call sets it.
     */
    private String unionMode = "00";

    private PayManager() {
        payChannel = new HashMap<PayChannel, PayService>();
        unionChannel = new HashMap<>();
    }

    public static PayManager getInstance() {
        if (manager == null) {
            manager = new PayManager();
        }
        return manager;
    }

    /**
     * The mode is overwritten even when the channel is already registered, while the first
     * registered service is the one kept.
     */
    public void registUnion(PayChannel channel, UnionPay payService, String mode) {
        unionMode = mode;
        if (unionChannel.containsKey(channel))
            return;
        unionChannel.put(channel, payService);
    }

    /**
     * The first registration for a channel wins; later ones are ignored.
     */
    public void regist(PayChannel channel, PayService payService) {
        if (payChannel.containsKey(channel))
            return;
        payChannel.put(channel, payService);
    }

    public void Pay(PayChannel channel, Context mContext, HashMap<String, Object> payArgs, PayResultHandler handler) {
        if (unionChannel.containsKey(channel)) {
            this.payHandler = handler;
            UnionPay pay = unionChannel.get(channel);
            pay.pay(mContext, payArgs, handler, unionMode);
            return;
        }
        if (!payChannel.containsKey(channel)) {
            // An unregistered channel fails at once and leaves any pending payHandler unchanged.
            handler.onResult(new PayResult(false, "pay.error", "支付初始化失败"));
            return;
        }
        this.payHandler = handler;
        PayService pay = payChannel.get(channel);
        pay.pay(mContext, payArgs, handler);
    }

    public void unionPayResultCallBack(int requestCode, int resultCode, Intent data) {
        if (payHandler == null)
            return;
        // 处理银联支付控件返回的支付结果
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            payHandler.onResult(new PayResult(true, null, null));
        } else if (str.equalsIgnoreCase("cancel")) {
            payHandler.onResult(new PayResult(false, "pay.cancel", "支付取消"));
        } else {
            payHandler.onResult(new PayResult(false, "pay.error", "支付失败"));
        }
        payHandler = null;
    }

    public void payResultCallBack(boolean isSuccess, String tips1, String tips2) {
        if (payHandler == null)
            return;
        payHandler.onResult(new PayResult(isSuccess, tips1, tips2));
        // Cleared so a duplicate callback for the same payment is ignored.
        payHandler = null;
    }
}
