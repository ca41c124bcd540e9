package net.ov.orangebeacon.lib.monitoring;

import net.ov.orangebeacon.lib.model.Zone;
import net.ov.orangebeacon.lib.monitoring.alerts.AlertState;

public interface BeaconZoneMonitoringListener {

	/**
	 * A zone was entered or left. beaconId is the id of the beacon that caused it, signal its
	 * rssi and tx power.
	 */
	void onZoneAlert(Zone zone, AlertState state, String beaconId, String signal);
}
