// Stand-in for the WeChat SDK (not available): the command numbers of requests and responses.
package com.tencent.mm.sdk.modelbase;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
