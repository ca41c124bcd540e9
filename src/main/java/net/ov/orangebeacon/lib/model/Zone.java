/*
 * Builds a zone from one JSON object, then answers which beacon ids belong to it and which title
 * and action go with an alert state. Every key is read with getString, getJSONObject or
 * getJSONArray, so a missing key makes the constructor throw JSONException.
 */
package net.ov.orangebeacon.lib.model;

import java.util.ArrayList;
import java.util.List;

import net.ov.orangebeacon.lib.monitoring.alerts.AlertState;
import net.ov.orangebeacon.lib.monitoring.beacon.Beacon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A zone of the beacon server: its beacons and the alert (title, action URL) for entering and
 * for leaving it.
 */
public class Zone {

	private final String id;
	private final String name;
	private final List<String> beaconIds = new ArrayList<String>();
	private final String enterTitle;
	private final String enterAction;
	private final String exitTitle;
	private final String exitAction;

	/**
	 * @param json {"id","name","beacons":[{"uuid","major","minor"}],"enter":{"title","action"},"exit":{"title","action"}}
	 */
	public Zone(JSONObject json) throws JSONException {
		id = json.getString("id");
		name = json.getString("name");
		final JSONArray beacons = json.getJSONArray("beacons");
		for (int i = 0; i < beacons.length(); i++) {
			final JSONObject beacon = beacons.getJSONObject(i);
			// Ids come from Beacon.id, so they match Beacon.getId of a scanned beacon whatever the
			// case of the UUID; for example, major 1 and minor 2 give the lowercased UUID followed
			// by ":1:2".
			beaconIds.add(Beacon.id(beacon.getString("uuid"), beacon.getInt("major"), beacon.getInt("minor")));
		}
		final JSONObject enter = json.getJSONObject("enter");
		enterTitle = enter.getString("title");
		enterAction = enter.getString("action");
		final JSONObject exit = json.getJSONObject("exit");
		exitTitle = exit.getString("title");
		exitAction = exit.getString("action");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Ids as given by Beacon.id.
	 */
	public List<String> getBeaconIds() {
		return beaconIds;
	}

	public String getTitle(AlertState state) {
		// Any state other than ENTER, null included, gets the exit title; getAction uses the same
		// rule.
		return state == AlertState.ENTER ? enterTitle : exitTitle;
	}

	public String getAction(AlertState state) {
		return state == AlertState.ENTER ? enterAction : exitAction;
	}
}
