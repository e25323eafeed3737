// Stand-in for the Alipay SDK (not available): the pay task. No Alipay client or server is
// reachable, so every pay ends unpaid with the result string of a pay the user cancelled
// (resultStatus 6001). Only a test may set another answer, through setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The result string of a cancelled pay: "resultStatus={6001};memo={...};result={}". */
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static volatile String answer = null;
    private static volatile String lastOrderInfo = null;

    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order string and returns the result string. Called off the main thread.
     */
    public String pay(String orderInfo, boolean showLoading) {
        // Returns at once and checks nothing in orderInfo, whereas the real SDK opens Alipay and
        // blocks until the pay ends.
        lastOrderInfo = orderInfo;
        String a = answer;
        return a == null ? CANCELLED : a;
    }

    /** No Alipay account is known on this device. */
    public boolean checkAccountIfExist() {
        return false;
    }

    /** Test hook: the order string of the last pay. */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /** Test hook: the result string the next pays return; null restores the cancelled answer. */
    public static void setAnswer(String result) {
        answer = result;
    }
}
