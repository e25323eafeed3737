// Stand-in for the WeChat SDK (not available): the base of the requests sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Caller-chosen id, echoed in the response. */
    public String transaction;

    /** The command this request stands for (see ConstantsAPI). */
    public abstract int getType();
}
