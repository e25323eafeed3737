// Stand-in for the Xiaomi app-store update SDK (not available), under the shortened name the code
// calls it by (c = the update agent). a(Context) checks for an update and answers the listener
// later on the main thread: "no update" (status 1), unless a test has set an update through
// setUpdate (status 0 with that response). a() starts the update that was offered.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class c {
    /** Status: an update is offered. */
    public static final int STATUS_UPDATE = 0;
    /** Status: no update. */
    public static final int STATUS_NO_UPDATE = 1;

    private static e listener = null;
    private static volatile a_2 update = null;
    private static a_2 offered = null;

    /** Whether to check only over Wi-Fi. */
    public static void a(boolean onlyWifi) {
    }

    /** Sets the listener that hears the result of a check. */
    public static void a(e listener) {
        c.listener = listener;
    }

    /** Checks for an update; the result reaches the listener set at that time. */
    public static void a(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a_2 u = update;
                offered = u;
                e l = listener;
                if (l != null) {
                    l.a(u == null ? STATUS_NO_UPDATE : STATUS_UPDATE, u);
                }
            }
        });
    }

    /** Starts the update that the last check offered (the app store would download it). */
    public static void a() {
        if (offered != null) {
            Log.i("UpdateAgent", "update to " + offered.b + " requested");
        }
    }

    /** Test hook: the update the next checks offer; null means no update. */
    public static void setUpdate(a_2 response) {
        update = response;
    }
}
