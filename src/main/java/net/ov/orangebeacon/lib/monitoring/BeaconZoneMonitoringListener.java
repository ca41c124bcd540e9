package net.ov.orangebeacon.lib.monitoring;

import net.ov.orangebeacon.lib.model.Zone;
import net.ov.orangebeacon.lib.monitoring.alerts.AlertState;

public interface BeaconZoneMonitoringListener {

	/**
	 * A zone was entered or left. debug1 is the id of the beacon that caused it, debug2 its
	 * signal.
	 */
	void onZoneAlert(Zone zone, AlertState state, String debug1, String debug2);
}
