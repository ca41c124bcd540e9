package net.ov.orangebeacon.lib.monitoring.alerts;

/**
 * Direction of a zone alert.
 */
public enum AlertState {
	ENTER, EXIT
}
