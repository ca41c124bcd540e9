package net.ov.orangebeacon.lib;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.ov.orangebeacon.lib.model.Zone;
import net.ov.orangebeacon.lib.monitoring.alerts.AlertState;

/**
 * Hands a zone alert to the app as the app-local broadcast ACTION_ZONE_ALERT, with the String
 * extras "title" and "action" (the zone's alert for that state), "direction" (ENTER or EXIT) and
 * "zone" (its name). A repeat of the same zone and state within
 * OBGConfig.minUniqueActionTimeframe seconds of the last one handed on is dropped.
 */
public final class ZoneAlertTask implements Runnable {

	public static final String ACTION_ZONE_ALERT = "net.ov.orangebeacon.lib.ZONE_ALERT";

	/** When each zone and state was last handed on (SystemClock.elapsedRealtime). */
	private static final Map<String, Long> lastAlerts = new HashMap<String, Long>();

	final Context appContext;
	final Zone zone;
	final AlertState state;
	final String beaconId;
	final String signal;

	ZoneAlertTask(ZoneAlertListener listener, Zone zone, AlertState state, String beaconId, String signal) {
		this.appContext = listener.appContext;
		this.zone = zone;
		this.state = state;
		this.beaconId = beaconId;
		this.signal = signal;
	}

	@Override
	public final void run() {
		final String key = zone.getId() + " " + state;
		final long now = SystemClock.elapsedRealtime();
		final Long last = lastAlerts.get(key);
		if (last != null && now - last < OBGConfig.minUniqueActionTimeframe * 1000) {
			if (OBGService.MODE_DEBUG) Log.d(OBGService.TAG, "repeated alert dropped: " + key);
			return;
		}
		lastAlerts.put(key, now);
		if (OBGService.MODE_DEBUG) Log.i(OBGService.TAG, "zone " + zone.getName() + " " + state + " (" + beaconId + ", " + signal + ")");

		final Intent intent = new Intent(ACTION_ZONE_ALERT);
		intent.setPackage(appContext.getPackageName());
		intent.putExtra("title", zone.getTitle(state));
		intent.putExtra("direction", state.name());
		intent.putExtra("zone", zone.getName());
		intent.putExtra("action", zone.getAction(state));
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
	}
}
