/*
 * Carries one contact entry, a value with an optional complement, plus a ContactType. The JSON
 * constructor reads only value and complement, so type stays null until setType is called.
 */
package com.garradex.model.pojo;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactPojo implements Pojo {
	public enum ContactType {
		PHONE,
		EMAIL,
		SITE,
	};

	private ContactType type;
	private String value;
	private String complement;
	
	public ContactPojo() {
		super();
	}

	public ContactPojo(JSONObject jsonObject) throws JSONException {
		super();
		// Absent keys leave the field null rather than an empty string.
		this.value = jsonObject.has("value") ? jsonObject.getString("value") : null;
		this.complement = jsonObject.has("complement") ? jsonObject.getString("complement") : null;
	}

	public String getValue() {
		return value;
	}
	
	public String getComplement() {
		return complement;
	}
	
	public ContactType getType() {
		return type;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public void setComplement(String complement) {
		this.complement = complement;
	}
	
	public void setType( ContactType contactType ) {
		this.type = contactType;
	}
}
