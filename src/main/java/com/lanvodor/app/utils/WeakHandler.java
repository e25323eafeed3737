/*
 * Forwards each message to a callback along with its owner, and reaches both only through weak
 * references; a message is passed on only while both can still be reached.
 */
package com.lanvodor.app.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner and callback weakly, so a pending message does not
 * keep an activity or view alive. Messages arriving after either is collected are dropped.
 */
public class WeakHandler<T> extends Handler {

	public interface WeakHandlerCallback<T> {
		void onMessage(Message msg, T owner);
	}

	private final WeakReference<T> owner;
	private final WeakReference<WeakHandlerCallback<T>> callback;

	public WeakHandler(T owner, WeakHandlerCallback<T> callback) {
		this.owner = new WeakReference<>(owner);
		// Keep a strong reference to the callback somewhere else; a callback held only here can be
		// collected.
		this.callback = new WeakReference<>(callback);
	}

	@Override
	public void handleMessage(Message msg) {
		T t = owner.get();
		WeakHandlerCallback<T> cb = callback.get();
		if (t != null && cb != null) {
			cb.onMessage(msg, t);
		}
	}
}
