// Stand-in for the QQ open SDK (not available), under the shortened name the code calls it by
// (c = the SDK's entry object). No QQ client is here, so a share is not sent: the listener hears
// onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class c {
    /** Makes the entry object for an app id. */
    public static c a(String appId, Context context) {
        return new c();
    }

    /** Shares the page that params describe to QQ; the answer goes to the listener. */
    public void e(Activity activity, Bundle params, b_2 listener) {
        if (listener != null) {
            listener.onError(new d());
        }
    }
}
