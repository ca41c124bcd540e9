package net.ov.orangebeacon.lib.monitoring;

import java.lang.ref.WeakReference;

public abstract class BaseMonitor {

	/**
	 * Receives the zone alerts. Weak: whoever sets it keeps the listener alive.
	 */
	public WeakReference<BeaconZoneMonitoringListener> listenerRef;
}
