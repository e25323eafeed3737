/*
 * The static fields are the handoff from the code that starts a pay; WeChat then opens this screen
 * with an intent that the IWXAPI decodes and answers through onResp. onResp reads both fields
 * once, clears them, rewrites the result's status on success or cancel, and sends the result to
 * the handler as JSON. The screen closes after every response.
 */
package com.lanvodor.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lanvodor.app.msg.PayResultRes;
import com.lanvodor.app.pay.AlipayUtils;
import com.lanvodor.app.pay.WxpayUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

/**
 * The screen WeChat opens with a pay result (it must stand at <package>.wxapi.WXPayEntryActivity);
 * WxpayUtils leaves here the handler and the result of the pay it started. The result goes to that
 * handler as paid ("9000") only when WeChat answers ERR_OK; otherwise it stays unpaid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static WeakReference<Handler> handlerRef;
    public static PayResultRes payResult;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxpayUtils.appId, true);
        // An intent that the API does not handle closes the screen at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so that getIntent returns the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Handler handler = handlerRef == null ? null : handlerRef.get();
            PayResultRes result = payResult;
            // Cleared before use so a repeated response cannot deliver the same result twice.
            handlerRef = null;
            payResult = null;
            if (handler != null && result != null) {
                if (resp.errCode == BaseResp.ERR_OK) {
                    result.getData().setResultStatus("9000");
                    result.setMsg("支付成功");
                } else if (resp.errCode == BaseResp.ERR_USER_CANCEL) {
                    // Cancel sets status 6001 and a cancel message; any other error code leaves
                    // status and message as they were, and the result is still sent.
                    result.getData().setResultStatus("6001");
                    result.setMsg("用户中途取消，订单支付失败");
                }
                // Uses AlipayUtils.MSG_PAY_RESULT as the what code, with the JSON string as obj.
                handler.sendMessage(handler.obtainMessage(AlipayUtils.MSG_PAY_RESULT, result.toJson()));
            }
        }
        finish();
    }
}
