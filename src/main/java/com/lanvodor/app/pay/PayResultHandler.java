/*
 * Turns a posted payment outcome into an ordinary API answer: msg.obj, a JSON string, is parsed
 * into a PayResultRes and handed to the activity's onResult together with a new PayResultReq and
 * that class's ApiMessage annotation, just as a server reply would arrive. The activity is held
 * weakly, so a pending result cannot keep a closed screen alive; once the screen is gone, the
 * result is dropped.
 */
package com.lanvodor.app.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvodor.app.App;
import com.lanvodor.app.activity.BaseActivity;
import com.lanvodor.app.annotation.ApiMessage;
import com.lanvodor.app.msg.PayResultReq;
import com.lanvodor.app.msg.PayResultRes;

import java.lang.ref.WeakReference;

/**
 * Receives the outcome of an Alipay or WeChat payment (a PayResultRes in JSON) on the main thread
 * and hands it to the paying screen's @Responses(PayResultRes) handler, as the answer of a
 * PayResultReq.
 */
public class PayResultHandler extends Handler {

    private final WeakReference<BaseActivity> activityRef;

    public PayResultHandler(BaseActivity activity) {
        // The main looper makes onResult run on the UI thread, whichever thread sent the message.
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            // Both codes take the same path; any other what value is ignored.
            case AlipayUtils.MSG_PAY_RESULT:
            case WxpayUtils.MSG_FAILURE:
                // msg.obj must be a String; anything else throws ClassCastException here.
                PayResultRes res = App.gson.fromJson((String) msg.obj, PayResultRes.class);
                activity.onResult(new PayResultReq(), res, PayResultReq.class.getAnnotation(ApiMessage.class), null);
                break;
        }
    }
}
