/*
 * Describes a territory parsed from JSON: its name, two media strings and its lists. The lists are
 * kept both as an id-to-name SparseArray and as a plain list of names in JSON order. Custom
 * writeObject and readObject let Java serialization carry the SparseArray by writing a size
 * followed by id and name pairs, which must be read back in the same order.
 */
package com.garradex.model.pojo;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerritoriesPojo implements Pojo, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String logoMedia;

	private String territoryMedia;

	/**
	 * SparseArray is not Serializable: writeObject and readObject carry it as id and name pairs.
	 */
	private transient SparseArray<String> lists;

	private List<String> listsArray;

	public TerritoriesPojo() {

	}

	public TerritoriesPojo(JSONObject obj) throws NumberFormatException,
			JSONException {

		this.name = obj.has("name") ? obj.getString("name") : "";
		this.logoMedia = obj.has("logo_media") ? obj.getString("logo_media")
				: "";
		this.territoryMedia = obj.has("territory_media") ? obj
				.getString("territory_media") : "";

		// Both collections exist even without a lists key, so a parsed object returns empty
		// collections rather than null. A repeated id replaces the name in lists but adds a second
		// entry to listsArray. Ids arrive as strings, so a non-numeric id throws
		// NumberFormatException.
		lists = new SparseArray<String>();
		listsArray = new ArrayList<String>();
		if (obj.has("lists")) {

			JSONArray jsonLists = obj.getJSONArray("lists");

			for (int i = 0; i < jsonLists.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonLists.get(i);
				lists.put(new Integer(jsonObj.getString("id")),
						jsonObj.getString("name"));
				listsArray.add(jsonObj.getString("name"));
			}
		}

	}

	public String getName() {
		return name;
	}

	public String getLogoMedia() {
		return logoMedia;
	}

	public String getTerritoryMedia() {
		return territoryMedia;
	}

	public SparseArray<String> getLists() {
		return lists;
	}

	public List<String> getListsArray() {
		return listsArray;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogoMedia(String logoMedia) {
		this.logoMedia = logoMedia;
	}

	public void setTerritoryMedia(String territoryMedia) {
		this.territoryMedia = territoryMedia;
	}

	public void setLists(SparseArray<String> lists) {
		this.lists = lists;
	}

	public void setListsArray(List<String> listsArray) {
		this.listsArray = listsArray;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// -1 marks a null map so that readObject leaves lists null instead of restoring an empty
		// one. For example, two entries write 2, then key, name, key, name.
		out.writeInt(lists == null ? -1 : lists.size());
		for (int i = 0; lists != null && i < lists.size(); i++) {
			out.writeInt(lists.keyAt(i));
			out.writeObject(lists.valueAt(i));
		}
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		int size = in.readInt();
		if (size >= 0) {
			lists = new SparseArray<String>();
			for (int i = 0; i < size; i++) {
				lists.put(in.readInt(), (String) in.readObject());
			}
		}
	}

}
