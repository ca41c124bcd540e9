/*
 * Callbacks for a beacon being sighted and for it being declared lost.
 */
package net.ov.orangebeacon.lib.monitoring;

import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;

public interface BeaconListener {

	void onBeaconDiscovered(Beacon beacon);

	void onBeaconLost(Beacon beacon);
}
