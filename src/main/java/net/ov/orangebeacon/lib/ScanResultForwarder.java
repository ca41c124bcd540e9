/*
 * LE scan callback that wraps each result's device, signal strength and raw record in a
 * ScanResultTask posted to BeaconScanner's handler, so the work runs on that handler's thread.
 */
package net.ov.orangebeacon.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class ScanResultForwarder implements BluetoothAdapter.LeScanCallback {

	@Override
	public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		BeaconScanner.handler.post(new ScanResultTask(this, rssi, device, scanRecord));			
	}
	
}
