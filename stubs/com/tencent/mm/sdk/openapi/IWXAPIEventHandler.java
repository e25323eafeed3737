// Stand-in for the WeChat SDK (not available): receives what IWXAPI.handleIntent reads out of an
// entry activity's intent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    /**
     * Only onResp in this stub; the real interface also has onReq, for requests that WeChat sends
     * to the app.
     */
    void onResp(BaseResp resp);
}
