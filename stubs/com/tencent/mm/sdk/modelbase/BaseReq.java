// Stand-in for the WeChat SDK (not available): the base of the requests sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Caller-chosen id. */
    public String transaction;
}
