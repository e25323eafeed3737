/*
 * Between register and unregister, any change under the SMS store wakes onChange on the main
 * thread, which reads the newest inbox row and hands its sender and body to the listener. The
 * registered flag makes extra register or unregister calls do nothing. A screen should unregister
 * when it leaves, since the resolver holds this observer and, through it, the context and the
 * listener.
 */
package com.lanvodor.app.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the SMS store while registered and hands the newest inbox message (sender, body) to the
 * listener, so a screen can pick a verification code out of it.
 */
public class SmsObserver extends ContentObserver {

	public interface OnSmsReceivedListener {
		void onSmsReceived(String sender, String content);
	}

	/**
	 * Root of the store, watched with descendants so that a change in any folder counts.
	 */
	private static final Uri SMS_URI = Uri.parse("content://sms/");
	/**
	 * Only the inbox is read, whatever folder changed.
	 */
	private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");

	private final Context context;
	private final OnSmsReceivedListener listener;
	private boolean registered = false;

	public SmsObserver(Context context, OnSmsReceivedListener listener) {
		// The handler makes onChange, and so the query and the listener, run on the main thread.
		super(new Handler(Looper.getMainLooper()));
		this.context = context;
		this.listener = listener;
	}

	public void register() {
		if (!registered) {
			context.getContentResolver().registerContentObserver(SMS_URI, true, this);
			registered = true;
		}
	}

	public void unregister() {
		if (registered) {
			context.getContentResolver().unregisterContentObserver(this);
			registered = false;
		}
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			// The projection fixes column 0 as address and column 1 as body; date desc puts the
			// newest message first.
			cursor = context.getContentResolver().query(SMS_INBOX_URI,
					new String[] { "address", "body" }, null, null, "date desc");
			// An empty inbox gives no row and no callback.
			if (cursor != null && cursor.moveToFirst()) {
				// Every change re-reads the newest message, even a change that added nothing to
				// the inbox, so the listener may get the same message more than once.
				listener.onSmsReceived(cursor.getString(0), cursor.getString(1));
			}
		} catch (SecurityException e) {
			// No READ_SMS permission: the code is typed by hand.
		} finally {
			// The cursor is closed even when the listener throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
