/*
 * Receives zone alerts from the monitor and posts each one, with its zone, alert state, beacon id
 * and signal, as a ZoneAlertTask on BeaconScanner's handler, so the alert is handled on that
 * handler's thread rather than the caller's.
 */
package net.ov.orangebeacon.lib;

import android.content.Context;

import net.ov.orangebeacon.lib.model.Zone;
import net.ov.orangebeacon.lib.monitoring.BeaconZoneMonitoringListener;
import net.ov.orangebeacon.lib.monitoring.alerts.AlertState;

final class ZoneAlertListener implements BeaconZoneMonitoringListener {
	
	final Context appContext;
	
	ZoneAlertListener(Context context) {
		this.appContext = context;
	}

	@Override
	public final void onZoneAlert(Zone zone, AlertState state, String beaconId, String signal) {
		BeaconScanner.handler.post(new ZoneAlertTask(this, zone, state, beaconId, signal));
	}

}
