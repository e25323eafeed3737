/*
 * Shows a status-bar notification with a progress bar and percent text for a download named by
 * appName. showStart builds a fresh Notification with a custom RemoteViews layout and posts it;
 * updateProgress edits that layout in place and reposts it, so showStart must run first or
 * contentView is still null. The NotificationManager is static, taken from the first context given
 * to any instance, and each instance posts under id 1, so instances replace one another's
 * notification.
 */
package com.letv.ads.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.letv.ads.plugin.R;

public class DownloadNotification{
	private Context context;
	private static NotificationManager notificationManager;
	private int notificationId = 1;

	private String appName;
	private Notification notification;

	public DownloadNotification(Context context, String appName, int progress){
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		this.context = context;
		this.appName = appName;
		this.notificationId = 1;
		this.notification = new Notification();
	}

	public void showStart(){
		if (notification == null || notificationManager == null) {	
			return;
		}
		// Replaces the constructor's bare Notification so the posted one carries the icon, ticker
		// and layout set below.
		notification = new Notification();
		notification.icon = R.drawable.notification_icon;
		notification.tickerText = context.getString(R.string.update_asynctask_downloading);
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.notification_updata_layout);
		contentView.setTextViewText(R.id.app_name, context.getString(R.string.recommend_download_apk) + appName);
	
		contentView.setTextViewText(R.id.progress_text, "0%");
	
		contentView.setProgressBar(R.id.progress_value, 100, 0, false);
		notification.contentView = contentView;
		notificationManager.notify(notificationId, notification);
	}
	
	public void updateProgress(final int progress) {
		if (notification == null || notificationManager == null) {
			return;
		}
		// Progress is drawn against a maximum of 100, so 45 fills the bar to 45% and shows "45%";
		// no clamping happens here.
		notification.contentView.setProgressBar(R.id.progress_value, 100, progress, false);
		notification.contentView.setTextViewText(R.id.progress_text, progress
				+ "%");
		// Reposting under the same id updates the existing notification instead of adding a second
		// one.
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Same as cancelNotification; the Notification object is kept, so a later updateProgress posts
	 * it again.
	 */
	public void dismiss() {
		cancelNotification();
	}
	
	public void cancelNotification() {
		if (notification == null || notificationManager == null) {
			return;
		}
		notificationManager.cancel(notificationId);
	}
}
