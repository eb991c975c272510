package com.telneren.mediation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import com.xenon.mermaid.R;

/**
 * Notification offering an application to install
 * 
 */
public class AppLoad {

	public static void showPN(Context c, App app) {
		final NotificationManager myNotifyManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notify = new Notification(android.R.drawable.stat_notify_more, app.getTitle(), System.currentTimeMillis()+ IConstants.NOTIFICATION_DELAY);
		final Bitmap icon = Util.getBitmapFromURL(app.getUrlImg());
		RemoteViews contentView = new RemoteViews(c.getPackageName(), R.layout.cn);
		if (icon != null) {
			contentView.setImageViewBitmap(R.id.image, Util.scaleBitmap(icon, 150, c));
		}
		contentView.setTextViewText(R.id.title, app.getTitle());
		contentView.setTextViewText(R.id.text, app.getDesc());
		notify.contentView = contentView;
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		final Intent notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrlApp()));
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		notifyIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
		notify.contentIntent = PendingIntent.getActivity(c, 0, notifyIntent,0);
		myNotifyManager.notify(1, notify);
	}
}
