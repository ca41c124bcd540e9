package net.ov.orangebeacon.lib.monitoring;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ov.orangebeacon.lib.OBGConfig;
import net.ov.orangebeacon.lib.model.Zone;
import net.ov.orangebeacon.lib.monitoring.alerts.AlertState;
import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;
import net.ov.orangebeacon.lib.server.ServerUpdaterReceiver;

/**
 * All its state lives on the thread of the handler it is given. A beacon is in range until it
 * has not been seen for OBGConfig.leaveBeaconAreaTimeframe seconds. A zone (of those
 * ServerUpdaterReceiver keeps) is entered when one of its beacons comes in range and left when
 * the last one is lost; each change goes to listenerRef.
 */
public class BeaconMonitor extends BaseMonitor implements BeaconListener {

	private final Handler handler;

	/** The beacons in range, by id, each with the task that declares it lost. */
	private final Map<String, Runnable> lostTasks = new HashMap<String, Runnable>();

	/** Ids of the zones entered. */
	private final Set<String> enteredZones = new HashSet<String>();

	public BeaconMonitor(Context context, Handler handler) {
		this.handler = handler;
	}

	/**
	 * Called for each advertisement, from any thread; the work is posted to the monitor's thread.
	 */
	@Override
	public void onBeaconDiscovered(final Beacon beacon) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Runnable lostTask = lostTasks.get(beacon.getId());
				if (lostTask == null) {
					lostTask = new Runnable() {
						@Override
						public void run() {
							onBeaconLost(beacon);
						}
					};
					lostTasks.put(beacon.getId(), lostTask);
				}
				handler.removeCallbacks(lostTask);
				handler.postDelayed(lostTask, (long) (OBGConfig.leaveBeaconAreaTimeframe * 1000));
				// Also on a repeat sighting: zones downloaded since the first one are then entered.
				updateZones(beacon);
			}
		});
	}

	/**
	 * Runs on the monitor's thread, leaveBeaconAreaTimeframe after the beacon's last sighting.
	 */
	@Override
	public void onBeaconLost(Beacon beacon) {
		lostTasks.remove(beacon.getId());
		updateZones(beacon);
	}

	private void updateZones(Beacon beacon) {
		final List<Zone> zones = ServerUpdaterReceiver.getZones();
		if (zones == null) return;
		for (Zone zone : zones) {
			boolean inside = false;
			for (String beaconId : zone.getBeaconIds()) {
				if (lostTasks.containsKey(beaconId)) inside = true;
			}
			if (inside == enteredZones.contains(zone.getId())) continue;
			if (inside) enteredZones.add(zone.getId());
			else enteredZones.remove(zone.getId());
			final BeaconZoneMonitoringListener listener = listenerRef.get();
			if (listener != null) {
				listener.onZoneAlert(zone, inside ? AlertState.ENTER : AlertState.EXIT, beacon.getId(), "rssi " + beacon.getRssi() + " tx " + beacon.getTxPower());
			}
		}
	}
}
