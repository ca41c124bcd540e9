package net.ov.orangebeacon.lib.monitoring.beacon;

import java.util.Locale;

/**
 * One iBeacon advertisement: the beacon's id (proximity UUID, major, minor), its calibrated tx
 * power and the signal strength it was received with.
 */
public class Beacon {

	private final String uuid;
	private final int major;
	private final int minor;
	private final int txPower;
	private final int rssi;

	public Beacon(String uuid, int major, int minor, int txPower, int rssi) {
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.txPower = txPower;
		this.rssi = rssi;
	}

	/**
	 * The same beacon always gives the same id, whatever the case of its UUID's hex digits.
	 */
	public static String id(String uuid, int major, int minor) {
		return uuid.toLowerCase(Locale.US) + ":" + major + ":" + minor;
	}

	public String getId() {
		return id(uuid, major, minor);
	}

	public int getTxPower() {
		return txPower;
	}

	public int getRssi() {
		return rssi;
	}
}
