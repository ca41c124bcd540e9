package net.ov.orangebeacon.lib.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.ov.orangebeacon.lib.OBGConfig;
import net.ov.orangebeacon.lib.OBGService;
import net.ov.orangebeacon.lib.model.Zone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the zones from the beacon server, on OBGService's alarm and on request, and keeps
 * them for BeaconMonitor. A failed download (a wrong user or password gets 401) keeps the zones
 * already known.
 */
public class ServerUpdaterReceiver extends BroadcastReceiver {

	private static volatile List<Zone> zones;

	/** When the last download was started (SystemClock.elapsedRealtime), 0 for never. */
	private static long lastRequest;

	@Override
	public void onReceive(Context context, Intent intent) {
		requestUpdate(context, false);
	}

	/**
	 * Starts a download on its own thread. Unless forced, it is skipped when the last one started
	 * less than OBGConfig.minUpdateInterval ms ago.
	 */
	public static void requestUpdate(Context context, boolean force) {
		final long now = SystemClock.elapsedRealtime();
		if (!force && lastRequest != 0 && now - lastRequest < OBGConfig.minUpdateInterval) return;
		lastRequest = now;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	/**
	 * @return the zones of the last successful download, null before the first one
	 */
	public static List<Zone> getZones() {
		return zones;
	}

	private static void download() {
		try {
			final URL url = new URL(System.getProperty("garradex.beacon.url", "http://beacon.cityguide.example")
					+ "/beacon/zones?user=" + URLEncoder.encode(OBGConfig.remoteUser, "UTF-8")
					+ "&pass=" + URLEncoder.encode(OBGConfig.remotePass, "UTF-8"));
			final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.w("Orange Beacon", "zones not updated: HTTP " + connection.getResponseCode());
					return;
				}
				final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				final StringBuilder body = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) body.append(line);
				reader.close();

				final JSONArray array = new JSONObject(body.toString()).getJSONArray("zones");
				final List<Zone> list = new ArrayList<Zone>();
				for (int i = 0; i < array.length(); i++) list.add(new Zone(array.getJSONObject(i)));
				zones = list;
				if (OBGService.MODE_DEBUG) Log.i("Orange Beacon", list.size() + " zones loaded");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.w("Orange Beacon", "zones not updated: " + e.getMessage(), e);
		}
	}
}
