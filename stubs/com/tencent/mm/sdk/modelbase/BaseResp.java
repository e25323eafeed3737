// Stand-in for the WeChat SDK (not available): the base of the responses that
// IWXAPI.handleIntent hands to an IWXAPIEventHandler.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0: done; ERR_USER_CANCEL: the user gave up; other negative values: failed. */
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;

    /** The command this response answers (see ConstantsAPI). */
    public abstract int getType();
}
