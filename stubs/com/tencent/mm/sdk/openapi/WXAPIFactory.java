// Stand-in for the WeChat SDK (not available): makes the IWXAPI handle. The stand-in plays a
// WeChat client that takes requests but never completes one: a share goes nowhere, and a pay is
// answered "not paid" (the user cancelled, errCode -2) through the app's
// <package>.wxapi.WXPayEntryActivity, as the real client answers through that activity.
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

    private static volatile BaseReq lastShare = null;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // The stub ignores appId and checkSignature; the real factory binds the handle to appId.
        return new Api(context);
    }

    /** Test hook: the last share request the client took (null before any). */
    public static BaseReq getLastShare() {
        return lastShare;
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
            // Always true here; the real SDK reports whether the WeChat client is installed.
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
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".wxapi.WXPayEntryActivity"));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            // Any intent with this extra becomes a PayResp; the real handleIntent builds the
            // response type that WeChat sent.
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }
    }
}
