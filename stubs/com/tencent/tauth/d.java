// Stand-in for the QQ open SDK (not available), under the shortened name the code calls it by
// (d = the error a share listener hears).
package com.tencent.tauth;

public class d {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public d(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
