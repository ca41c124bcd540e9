package net.ov.orangebeacon.lib.utils;

import android.content.Context;

public final class PrefsHelper {

	/** The library's preferences file (OBGService reads its "enabled" key there). */
	public static final String PREFS_NAME = "obg";

	/**
	 * Written at once (commit), so that a service started right after reads the new value.
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
