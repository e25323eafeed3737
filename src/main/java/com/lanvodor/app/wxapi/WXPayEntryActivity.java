package com.lanvodor.app.wxapi;

import android.app.Activity;
import android.os.Handler;

import com.lanvodor.app.msg.PayResultRes;

import java.lang.ref.WeakReference;

/**
 * The screen WeChat opens with a pay result (it must stand at <package>.wxapi.WXPayEntryActivity);
 * WxpayUtils leaves here the handler and the result of the pay it started.
 */
public class WXPayEntryActivity extends Activity {
    public static WeakReference<Handler> handlerRef;
    public static PayResultRes payResult;
}
