/*
 * Runs on an executor thread to set up monitoring: it gives the thread a looper, builds the
 * BeaconMonitor with a handler on that looper, attaches a ZoneAlertListener, starts the LE scan
 * and schedules the first ScanRestarter run.
 */
package net.ov.orangebeacon.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import net.ov.orangebeacon.lib.monitoring.BaseMonitor;
import net.ov.orangebeacon.lib.monitoring.BeaconMonitor;
import net.ov.orangebeacon.lib.monitoring.BeaconZoneMonitoringListener;

final class ScanStarter implements Runnable {

	final Context appContext;
	
	ScanStarter(Context context) {
		this.appContext = context;
	}
	
	@Override
	public final void run() {
		// Must come before new Handler(), which binds to this thread's looper; prepare throws if
		// the thread already has one.
		Looper.prepare();

		BeaconScanner.monitor = new BeaconMonitor(appContext.getApplicationContext(), new Handler());
		BaseMonitor monitor = BeaconScanner.monitor;
		
		// Let's use our BeaconZoneMonitoringListener as the core monitoring listener
		BeaconZoneMonitoringListener zoneListener = new ZoneAlertListener(appContext);
		// The monitor holds the listener only through a weak reference.
		monitor.listenerRef = new WeakReference<>(zoneListener);

		if (BeaconScanner.bluetoothAdapter != null) {
			BeaconScanner.bluetoothAdapter.startLeScan(BeaconScanner.scanCallback);
			BeaconScanner.scanning = true;
		}

		if (BeaconScanner.scanning) {
			// schedule the periodic scan restart
			long delay = Math.max( 4000, Math.round((OBGConfig.leaveBeaconAreaTimeframe*1000)/2 ));
			BeaconScanner.handler.postDelayed(BeaconScanner.restartScanTask, delay);
		}
		
		// Blocks here, handling the monitor handler's messages, for as long as the looper runs.
		Looper.loop();
	}

}
