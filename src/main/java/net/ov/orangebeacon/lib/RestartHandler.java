package net.ov.orangebeacon.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Arms an alarm that starts OBGService again with the restart intent. If the service is still
 * running then, onStartCommand finds the ALARM_RESTART_SERVICE_DIED extra and arms the next one;
 * if its process died, the alarm brings it back. Request code 0 and the same intent make it the
 * PendingIntent that onStartCommand cancels once the service is disabled.
 */
final class RestartHandler extends Handler {

	private static final long RESTART_DELAY = 60000;

	final OBGService service;
	final Intent restartIntent;
	final AlarmManager alarmManager;

	RestartHandler(OBGService service, Intent restartIntent, AlarmManager alarmManager) {
		super();
		this.service = service;
		this.restartIntent = restartIntent;
		this.alarmManager = alarmManager;
	}

	@Override
	public void handleMessage(Message msg) {
		final PendingIntent restart = PendingIntent.getService(service.getApplicationContext(), 0, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + RESTART_DELAY, restart);
	}
}
