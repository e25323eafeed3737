/*
 * listener and unread are static, so every receiver instance and every screen shares one value. A
 * screen that was not listening can still call hasUnread to show the red dot and markRead to clear
 * it. For each received message the whole saved list is loaded, changed and written back before
 * the listener hears of it.
 */
package com.lanvodor.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvodor.app.App;
import com.lanvodor.app.activity.PushActivity;
import com.lanvodor.app.msg.PushMsg;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push service's broadcasts. A received message (its extra fields are a PushMsg in
 * JSON) goes to the front of the message list kept in notify_msg.json, marks the messages unread
 * and is handed to the listener (the screen showing the red dot or the message list). Opening a
 * notification starts PushActivity with the message.
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Compared with equals to intent.getAction(); any other action matches neither branch and is
     * ignored.
     */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public interface MessageListener {
        void onMessage(PushMsg msg);
    }

    /**
     * The saved messages, newest first.
     */
    public static class PushCache {
        /**
         * Starts empty, so a fresh cache can take a message at once.
         */
        public List<PushMsg> messages = new ArrayList<>();

        /**
         * A public no-argument constructor lets Gson rebuild the cache when the file is loaded.
         */
        public PushCache() {
        }
    }

    /**
     * One listener at a time: setListener replaces the previous one, and null means no screen is
     * told.
     */
    private static MessageListener listener = null;
    /**
     * Set by every stored message and cleared only by markRead; being static, it outlives the
     * receiver instance.
     */
    private static boolean unread = false;

    public static void setListener(MessageListener messageListener) {
        listener = messageListener;
    }

    public static boolean hasUnread() {
        return unread;
    }

    public static void markRead() {
        unread = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Read for every action, but only the received branch uses it; the opened branch forwards
        // all extras instead.
        String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            Intent open = new Intent(context, PushActivity.class);
            // Copies every extra of the push intent, EXTRA_EXTRA included, so PushActivity sees
            // the same message.
            open.putExtras(intent);
            // Needed because a receiver's context is not an activity.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        } else if (ACTION_MESSAGE_RECEIVED.equals(action) || ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            // With no extra fields there is nothing to store: the message is dropped and unread
            // stays as it was.
            if (TextUtils.isEmpty(extra)) {
                return;
            }
            final PushMsg msg = App.gson.fromJson(extra, PushMsg.class);
            if (msg == null) {
                return;
            }
            // Load, prepend, save: the whole list is rewritten on every message, and a null load
            // starts a new list.
            PushCache cache = FileUtils.loadObject(PushCache.class, FileUtils.NOTIFY_MSG_FILE, true);
            if (cache == null) {
                cache = new PushCache();
            }
            // Index 0 keeps the newest message first.
            cache.messages.add(0, msg);
            FileUtils.saveObject(cache, FileUtils.NOTIFY_MSG_FILE, true);
            // Set before the listener runs, so the listener already sees hasUnread as true.
            unread = true;
            // Posting runs the listener after onReceive returns, on the main thread; listener is
            // read only then, so a screen that set or cleared it in the meantime decides who is
            // told.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onMessage(msg);
                    }
                }
            });
        }
    }
}
