/*
 * Keeps sort options as lists of per-language names, keyed by sort id, in two SparseArrays. sorts
 * is built from a general JSON array, and sortAvaiable from the available list of a local JSON
 * object. Positions passed to the index getters refer to sortAvaiable, whose keys SparseArray
 * keeps in ascending id order. Names are looked up in sorts first and in sortAvaiable second.
 */
package com.garradex.model.pojo;

import android.util.SparseArray;

import com.garradex.remoteapi.ClientAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortPojo implements Pojo {
	
	private SparseArray<List<String>> sortAvaiable;
	private SparseArray<List<String>> sorts;
	private int current = 0;

	public SortPojo() {
		sortAvaiable = null;
		sorts = null;
	}

	/**
	 * sortAvaiable stays null here, and every getter below but hasSortElements dereferences it.
	 */
	public SortPojo(JSONArray generalJsonSort) throws JSONException {

		sorts = new SparseArray<List<String>>();

		for (int i = 0; i < generalJsonSort.length(); i++) {
			setSortObjectJson(generalJsonSort.getJSONObject(i), false);
		}
	}

	public SortPojo(JSONArray generalJsonSort, JSONObject localJsonSort)
			throws JSONException {
		// This call must run first so that sorts exists before the available entries are parsed.
		// current holds the id of the selected sort, not a position, and defaults to 0.
		this(generalJsonSort);
		this.current = localJsonSort.has("current") ? localJsonSort
				.getInt("current") : 0;

		if (localJsonSort.has("available")) {
			sortAvaiable = new SparseArray<List<String>>();
			JSONArray jsonAvailable = localJsonSort.getJSONArray("available");
			for (int i = 0; i < jsonAvailable.length(); i++) {
				setSortObjectJson(jsonAvailable.getJSONObject(i), true);
			}
		}
	}

	/**
	 * A name given as an array keeps every entry, a single string becomes a one-element list, and
	 * a missing name key stores null. An entry without an id goes under 0, and a repeated id
	 * replaces the earlier entry.
	 */
	private void setSortObjectJson(JSONObject obj, Boolean isSortLocal)
			throws JSONException {
		Integer id = obj.has("id") ? obj.getInt("id") : 0;

		List<String> name = null;
		if (obj.has("name")) {
			name = new ArrayList<String>();
			if (obj.optJSONArray("name") != null) {
				JSONArray jsonNameSort = obj.getJSONArray("name");
				for (int i = 0; i < jsonNameSort.length(); i++) {
					name.add(jsonNameSort.getString(i));
				}
			} else {
				name.add(obj.optString("name"));
			}

		}

		if (isSortLocal == true) {
			sortAvaiable.put(id, name);
		} else {
			sorts.put(id, name);
		}

	}

	/**
	 * Position 0 maps to the smallest available id, say 3. If sorts holds names ["Prix","Price"]
	 * for id 3 and the configured language index is 1, the result is Price. The fallback also
	 * applies when sorts holds id 3 with a null list.
	 */
	public String getNameSortByIndex(int index) {
		List<String> names = sorts.get(getIdSortByIndex(index));

		if (names == null) {
			names = sortAvaiable.get(getIdSortByIndex(index));
		}
		return names.get(ClientAPI.getConfigLanguage());
	}

	public int getIdSortByIndex(int index) {
		return sortAvaiable.keyAt(index);
	}

	public int getSizeLocal() {
		return sortAvaiable.size();
	}

	public int getIndexByCurrent() {
		return sortAvaiable.indexOfKey(current);
	}

	public Boolean hasSortElements() {

		return (sortAvaiable != null && sortAvaiable.size() != 0) ? true : false;
	}

}
