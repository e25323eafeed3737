/*
 * Both public methods go through make, which inflates a layout, puts the text on its R.id.message
 * TextView and wraps the view in a new Toast; the caller still has to call show().
 */
package com.lanvodor.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvodor.app.R;

/**
 * Toasts with the app's own layouts. The duration is in milliseconds; up to the short toast
 * length (2 s) it shows as a short toast, above that as a long one.
 */
public class CustomToast {

	public static Toast makeText(Context context, CharSequence text, int durationMs) {
		return make(context, R.layout.transient_notification, text, durationMs);
	}

	/**
	 * The sign-in toast that shows the points just earned, e.g. "+5".
	 */
	public static Toast makeSignToast(Context context, CharSequence text, int durationMs) {
		return make(context, R.layout.sign_toast, text, durationMs);
	}

	private static Toast make(Context context, int layoutId, CharSequence text, int durationMs) {
		// The parent is null because a toast view has none; the layout must contain R.id.message,
		// or the next line throws NullPointerException.
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		((TextView) view.findViewById(R.id.message)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		// Only the two toast lengths exist, so exact milliseconds are lost: 3000 gives
		// LENGTH_LONG, while 2000 or 500 gives LENGTH_SHORT.
		toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		return toast;
	}
}
