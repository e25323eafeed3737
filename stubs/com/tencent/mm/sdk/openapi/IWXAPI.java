// Stand-in for the WeChat SDK (not available): the app's handle on the WeChat client, made by
// WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a request to WeChat; false when it could not be handed over. */
    boolean sendReq(BaseReq req);

    /** Reads a WeChat answer out of the intent that started an entry activity. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
