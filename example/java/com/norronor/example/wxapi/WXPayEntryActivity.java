/*
 * Turns WeChat's pay answer into a PayManager outcome, then finishes.
 */
package com.norronor.example.wxapi;

import android.app.Activity;

import com.norronor.pay.PayManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The app's WeChat pay entry: WeChat's pay answer goes to the library.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // ERR_OK is a success with no code or message, ERR_USER_CANCEL gives pay.cancel, and every
        // other code gives pay.error with WeChat's errStr as the message.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            PayManager.getInstance().payResultCallBack(true, null, null);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            PayManager.getInstance().payResultCallBack(false, "pay.cancel", "支付取消");
        } else {
            PayManager.getInstance().payResultCallBack(false, "pay.error", resp.errStr);
        }
        finish();
    }
}
