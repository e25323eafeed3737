// Stand-in for the QQ open SDK (not available), under the shortened name the code calls it by
// (b_2 = the listener of a share).
package com.tencent.tauth;

public interface b_2 {
    void onComplete(Object response);

    void onError(d error);

    void onCancel();
}
