/*
 * Plays a sound resource bundled with the app through the ringtone service. playVoice turns a
 * resource id into an android.resource URI under the app's package name and plays it.
 */
package com.brasavo.waimai_business.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class NotificationUtils {

	private Context context;

	private NotificationManager notificationManager;

	private Notification notification;

	public NotificationUtils(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notification = new Notification();
	}

	public void playVoice(int resId) {
		Uri no = Uri.parse("android.resource://" + context.getPackageName()
				+ "/" + resId);
		Ringtone r = RingtoneManager.getRingtone(context, no);
		r.play();
	}

}
