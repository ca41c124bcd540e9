/*
 * Restarts the LE scan at intervals by stopping it, starting it again and reposting itself on
 * BeaconScanner's handler.
 */
package net.ov.orangebeacon.lib;

final class ScanRestarter implements Runnable {
	
	@Override
	public final void run() {
		BeaconScanner.stopScan();
		if (BeaconScanner.bluetoothAdapter != null) {
			BeaconScanner.bluetoothAdapter.startLeScan(BeaconScanner.scanCallback);
			BeaconScanner.scanning = true;
		}
		if (BeaconScanner.scanning) {
			// Half the leave timeframe in ms, with a floor of 4000: a timeframe of 20 gives 10000
			// ms, while 6 gives 3000, which is raised to 4000.
			long delay = Math.max( 4000, Math.round((OBGConfig.leaveBeaconAreaTimeframe*1000)/2 ));
			BeaconScanner.handler.postDelayed(BeaconScanner.restartScanTask, delay);
		}
	}

}
