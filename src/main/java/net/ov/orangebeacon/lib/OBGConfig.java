package net.ov.orangebeacon.lib;

import android.content.Context;
import android.content.SharedPreferences;

import net.ov.orangebeacon.lib.utils.PrefsHelper;

/**
 * Library settings. All values are static; an instance only loads and stores them in the "obg"
 * preferences.
 */
public class OBGConfig {

	/** Credentials of the beacon zone server. */
	public static String remoteUser;
	public static String remotePass;

	public static String appInstanceID;

	/** Seconds during which a repeat of the same zone alert (same zone, same state) is dropped. */
	public static float minUniqueActionTimeframe;

	/** Milliseconds between two downloads of the zones; zero or less turns them off. */
	public static long minUpdateInterval;

	/** Seconds without seeing a beacon before it counts as lost. */
	public static float leaveBeaconAreaTimeframe = 20;

	/**
	 * Loads the stored values. A value already set in this process (the app sets its own before
	 * OBGService.start) is kept; the stored ones serve a service that the system started again.
	 */
	public void refresh(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PrefsHelper.PREFS_NAME, Context.MODE_PRIVATE);
		if (remoteUser == null) remoteUser = prefs.getString("remoteUser", null);
		if (remotePass == null) remotePass = prefs.getString("remotePass", null);
		if (appInstanceID == null) appInstanceID = prefs.getString("appInstanceID", null);
		if (minUniqueActionTimeframe == 0) minUniqueActionTimeframe = prefs.getFloat("minUniqueActionTimeframe", 0);
		if (minUpdateInterval == 0) minUpdateInterval = prefs.getLong("minUpdateInterval", 0);
	}

	public void save(Context context) {
		context.getSharedPreferences(PrefsHelper.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("remoteUser", remoteUser)
				.putString("remotePass", remotePass)
				.putString("appInstanceID", appInstanceID)
				.putFloat("minUniqueActionTimeframe", minUniqueActionTimeframe)
				.putLong("minUpdateInterval", minUpdateInterval)
				.commit();
	}
}
