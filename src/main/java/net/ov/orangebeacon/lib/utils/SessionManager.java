/*
 * Keeps one random UUID string under a single key; newSessionId overwrites it and getSessionId
 * reads it back.
 */
package net.ov.orangebeacon.lib.utils;

import android.content.Context;

import java.util.UUID;

/**
 * The scanning session id, kept in the "obg" preferences.
 */
public final class SessionManager {

	private static final String SESSION_ID_KEY = "sessionId";

	public static String getSessionId(Context context) {
		// Null until newSessionId has run once.
		return context.getSharedPreferences(PrefsHelper.PREFS_NAME, Context.MODE_PRIVATE).getString(SESSION_ID_KEY, null);
	}

	public static void newSessionId(Context context) {
		// commit writes at once, so the next read sees the new id.
		context.getSharedPreferences(PrefsHelper.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(SESSION_ID_KEY, UUID.randomUUID().toString()).commit();
	}
}
