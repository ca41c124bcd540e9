package net.ov.orangebeacon.lib;

import android.bluetooth.BluetoothDevice;

import java.nio.ByteBuffer;
import java.util.UUID;

import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;

/**
 * Reads an iBeacon out of one LE advertisement and hands it to the monitor. Other advertisements
 * are ignored.
 */
final class ScanResultTask implements Runnable {

	final int rssi;
	final byte[] scanRecord;

	ScanResultTask(ScanResultForwarder forwarder, int rssi, BluetoothDevice device, byte[] scanRecord) {
		this.rssi = rssi;
		this.scanRecord = scanRecord;
	}

	@Override
	public final void run() {
		final Beacon beacon = parse();
		if (beacon != null && BeaconScanner.monitor != null) BeaconScanner.monitor.onBeaconDiscovered(beacon);
	}

	/**
	 * The record is a run of AD structures: length, type, data. An iBeacon is the manufacturer
	 * specific one (type 0xFF, length 26): company id (2 bytes), 0x02, 0x15, proximity UUID (16),
	 * major (2), minor (2), tx power (1, signed), numbers big-endian.
	 */
	private Beacon parse() {
		int i = 0;
		while (i + 1 < scanRecord.length && scanRecord[i] != 0) {
			final int length = scanRecord[i] & 0xFF;
			if (length >= 26 && i + 26 < scanRecord.length && (scanRecord[i + 1] & 0xFF) == 0xFF
					&& scanRecord[i + 4] == 0x02 && scanRecord[i + 5] == 0x15) {
				final ByteBuffer data = ByteBuffer.wrap(scanRecord, i + 6, 21);
				final UUID uuid = new UUID(data.getLong(), data.getLong());
				final int major = data.getShort() & 0xFFFF;
				final int minor = data.getShort() & 0xFFFF;
				return new Beacon(uuid.toString(), major, minor, data.get(), rssi);
			}
			i += length + 1;
		}
		return null;
	}
}
