/*
 * Interest entry parsed from JSON with an id, a selection flag that starts false, and up to three
 * localized names. getName picks one of those names by the index that ClientAPI.getConfigLanguage
 * returns.
 */
package com.garradex.model.pojo;

import com.garradex.remoteapi.ClientAPI;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestPojo implements Pojo, Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean isSelected;
	private Integer id;
	private String[] name;

	public InterestPojo() {
		this.isSelected = false;
	}

	public InterestPojo(JSONObject jsonObject) throws NumberFormatException, JSONException {
		this.isSelected = false;
		// A missing id leaves the field null, because the fallback is the field's own unset value.
		this.id = jsonObject.has("id") ? Integer.valueOf(jsonObject.getInt("id")) : id;
        // The name array may hold at most three entries, since a fourth index throws
        // ArrayIndexOutOfBoundsException. With fewer entries, the remaining slots stay null.
        this.name = new String[3];

		if( jsonObject.has("name") && !jsonObject.isNull("name") ) {
            JSONArray tabArray = jsonObject.getJSONArray("name");
			for (int index = 0; index < jsonObject.getJSONArray("name").length(); ++index)
                name[index] = tabArray.getString(index);
        }
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
        // getConfigLanguage must return 0, 1 or 2; a slot left empty by a short or absent name
        // array returns null.
        return this.name[ClientAPI.getConfigLanguage()];
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

}
