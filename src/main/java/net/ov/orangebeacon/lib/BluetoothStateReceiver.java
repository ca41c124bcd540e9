/*
 * Follows Bluetooth power changes: STATE_OFF stops the static BeaconScanner, and STATE_ON starts
 * it with the receiving context.
 */
package net.ov.orangebeacon.lib;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class BluetoothStateReceiver extends BroadcastReceiver {

	final OBGService service;

	BluetoothStateReceiver(final OBGService service) {
		super();
		this.service = service;
	}
	@Override
	public final void onReceive(final Context context, Intent intent) {
		// A missing extra yields -1, which matches neither state, so transitional states and
		// intents without the extra are ignored.
		final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
		if (bluetoothState == BluetoothAdapter.STATE_OFF) {
			if (OBGService.MODE_DEBUG) Log.i(OBGService.TAG, "Bluetooth OFF");
			BeaconScanner.stop();
		} else if (bluetoothState == BluetoothAdapter.STATE_ON) {
			if (OBGService.MODE_DEBUG) Log.i(OBGService.TAG, "Bluetooth ON");
			BeaconScanner.start(context);
		}
	}

}
