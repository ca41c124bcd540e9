package com.garradex.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.garradex.R;
import com.garradex.controller.SplashActivity_;
import com.garradex.utils.CINQUtils;

import java.util.List;

import net.ov.orangebeacon.lib.ZoneAlertTask;

/**
 * Receives the beacon library's zone alerts (extras title, direction, zone, action). While one of
 * the app's screens is in front, an alert becomes the app-local "broadcast_register" broadcast that every
 * screen shows as a dialog; otherwise a notification that opens the splash, which hands the
 * alert on to Home.
 */
public class NotificationService extends Service {

	private int notificationId = 0;

	private BroadcastReceiver zoneAlertReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent alert) {
			CINQUtils.cinqLog("wannago", "zone alert " + alert.getStringExtra("zone") + " " + alert.getStringExtra("direction"), Log.INFO);
			if (isAppInFront()) {
				Intent intent = new Intent("broadcast_register");
				intent.putExtras(alert);
				LocalBroadcastManager.getInstance(NotificationService.this).sendBroadcast(intent);
			} else {
				showNotification(alert);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LocalBroadcastManager.getInstance(this).registerReceiver(zoneAlertReceiver, new IntentFilter(ZoneAlertTask.ACTION_ZONE_ALERT));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(zoneAlertReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The app is in front when the top activity of the running task is one of its own (as
	 * HomeActivity checks with getRunningTasks).
	 */
	private boolean isAppInFront() {
		List<ActivityManager.RunningTaskInfo> taskInfos = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
		return !taskInfos.isEmpty() && taskInfos.get(0).topActivity.getPackageName().equals(getPackageName());
	}

	/**
	 * Each alert gets its own notification and request code, so that each keeps its own extras.
	 */
	private void showNotification(Intent alert) {
		Intent intent = new Intent(this, SplashActivity_.class);
		intent.putExtras(alert);
		intent.putExtra("starting_from_notification", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		notificationId++;
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setContentTitle("Wannago notification")
				.setContentText(alert.getStringExtra("title"))
				.setSmallIcon(R.drawable.launcher)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, notification);
	}
}
