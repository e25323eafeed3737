// Stand-in for the JPush SDK (not available): the push service entry point. It answers the app's
// registration of alias and tags on the main thread, and clears the app's notifications. It connects to no push server and delivers no message by itself.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    /** Intent extra holding a push message's extra fields (a JSON string). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA_EXTRA";

    /** Registers the alias and tags of this device and reports the result (0: done) to the callback. */
    public static void setAliasAndTags(Context context, final String alias, Set<String> tags,
                                       final TagAliasCallback callback) {
        final Set<String> saved = tags == null ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Always reports 0, one main-loop turn later, whatever the alias and tags; the
                    // real SDK reports its push server's result, which can be an error code.
                    callback.gotResult(0, alias, saved);
                }
            });
        }
    }

    /** Removes every notification this app shows. */
    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
