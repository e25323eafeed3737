// Stand-in for the WeChat SDK (not available): makes the IWXAPI handle. The stand-in plays a
// WeChat client that takes requests but never completes one: a share goes nowhere, and a pay is
// answered "not paid" (the user cancelled, errCode -2) through the app's
// <package>.wxapi.WXPayEntryActivity, as the real client answers through that activity.
// Only a test may set another pay answer, through setPayAnswer.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "stand_in_wx_resp_err_code";
    private static final String EXTRA_ERR_STR = "stand_in_wx_resp_err_str";
    private static final String EXTRA_TRANSACTION = "stand_in_wx_resp_transaction";
    private static final String EXTRA_PREPAY_ID = "stand_in_wx_resp_prepay_id";

    private static volatile int payAnswer = BaseResp.ERR_USER_CANCEL;
    private static volatile BaseReq lastShare = null;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    /** Test hook: the last share request the client took (null before any). */
    public static BaseReq getLastShare() {
        return lastShare;
    }

    /** Test hook: the errCode that the next pays are answered with (0 = paid). */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String registeredAppId = null;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || registeredAppId == null) {
                return false;
            }
            if (!(req instanceof PayReq)) {
                // A share is taken and goes nowhere.
                lastShare = req;
                return true;
            }
            PayReq pay = (PayReq) req;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".wxapi.WXPayEntryActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            int code = payAnswer;
            intent.putExtra(EXTRA_ERR_CODE, code);
            intent.putExtra(EXTRA_ERR_STR, code == BaseResp.ERR_OK ? "" : "not paid");
            intent.putExtra(EXTRA_TRANSACTION, pay.transaction);
            intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
