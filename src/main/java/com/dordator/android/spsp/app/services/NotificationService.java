/*
 * Receives notification events from the system: each posted notification is only written to the
 * error log with its details unused, and removals are ignored.
 */
package com.dordator.android.spsp.app.services;

import android.annotation.TargetApi;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.dordator.android.core.LogUtil;

@TargetApi(18)
public class NotificationService extends NotificationListenerService {

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		LogUtil.e("---------------通知来了---------------");
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {

	}
}
