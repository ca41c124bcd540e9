/*
 * Holds server-supplied settings parsed from one JSON object, where a missing key falls back to a
 * default instead of throwing. Numeric keys default to 0, text keys to empty strings, and the two
 * interval values to 3600 and 7200.
 */
package com.garradex.model.pojo;

import org.json.JSONException;
import org.json.JSONObject;

public class ConstantsPojo implements Pojo {

	private int proximity;
	private int deftCheckinEvent;
	private int deftCheckinOther;
	private int checkinRadius;
	private int nbMaxObject;
	private String legalLines;
	private String privacyStatement;
	private String feedbackEmail;
	
	private int minUpdateInterval;
	private int minActionRepeatInterval;

	/**
	 * Leaves the ints at 0 and the strings null, unlike the JSON constructor, which uses empty
	 * strings and the 3600 and 7200 interval defaults.
	 */
	public ConstantsPojo() {
		super();
	}

	/**
	 * has() only guards against an absent key; a key that is present but holds a value getInt
	 * cannot convert makes it throw JSONException, which reaches the caller.
	 */
	public ConstantsPojo(JSONObject jsonObject) throws JSONException {
		super();
		// The numeric limits use upper-case keys and the text fields use camel-case keys; lookups
		// are case-sensitive, so a key spelled with different case is treated as absent.
		this.proximity = jsonObject.has("PROXIMITY") ? jsonObject.getInt("PROXIMITY"):0;
		this.deftCheckinEvent = jsonObject.has("DEFT_CHECKIN_EVENT") ? jsonObject.getInt("DEFT_CHECKIN_EVENT"):0;
		this.deftCheckinOther = jsonObject.has("DEFT_CHECKIN_OTHER") ? jsonObject.getInt("DEFT_CHECKIN_OTHER"):0;
		this.checkinRadius = jsonObject.has("CHECKINRADIUS") ? jsonObject.getInt("CHECKINRADIUS"):0;
		this.nbMaxObject = jsonObject.has("NBMAXOBJECT") ? jsonObject.getInt("NBMAXOBJECT"):0;
		this.legalLines = jsonObject.has("legalLines") ? jsonObject.getString("legalLines"):"";
		this.privacyStatement = jsonObject.has("privacyStatement") ? jsonObject.getString("privacyStatement"):"";
		this.feedbackEmail = jsonObject.has("feedbackEmail") ? jsonObject.getString("feedbackEmail"):"";
		
        // Unlike the other fields, these two fall back to non-zero values; for example, a payload
        // without minUpdateInterval yields 3600.
        this.minUpdateInterval = jsonObject.has("minUpdateInterval") ? jsonObject.getInt("minUpdateInterval") : 3600;
        this.minActionRepeatInterval = jsonObject.has("minActionRepeatInterval") ? jsonObject.getInt("minActionRepeatInterval") : 7200;
	}

	public int getProximity() {
		return proximity;
	}

	public void setProximity(int proximity) {
		this.proximity = proximity;
	}

	public int getDeftCheckinEvent() {
		return deftCheckinEvent;
	}

	public void setDeftCheckinEvent(int deftCheckinEvent) {
		this.deftCheckinEvent = deftCheckinEvent;
	}

	public int getDeftCheckinOther() {
		return deftCheckinOther;
	}

	public void setDeftCheckinOther(int deftCheckinOther) {
		this.deftCheckinOther = deftCheckinOther;
	}

	public int getCheckinRadius() {
		return checkinRadius;
	}

	public void setCheckinRadius(int checkinRadius) {
		this.checkinRadius = checkinRadius;
	}

	public int getNbMaxObject() {
		return nbMaxObject;
	}

	public void setNbMaxObject(int nbMaxObject) {
		this.nbMaxObject = nbMaxObject;
	}

	public String getLegalLines() {
		return legalLines;
	}

	public void setLegalLines(String legalLines) {
		this.legalLines = legalLines;
	}

	public String getPrivacyStatement() {
		return privacyStatement;
	}

	public void setPrivacyStatement(String privacyStatement) {
		this.privacyStatement = privacyStatement;
	}

	public String getFeedbackEmail() {
		return feedbackEmail;
	}

	public void setFeedbackEmail(String feedbackEmail) {
		this.feedbackEmail = feedbackEmail;
	}
	
	public int getMinUpdateInterval() {
		return minUpdateInterval;
	}
	
	public void setMinUpdateInterval(int minUpdateInterval) {
		this.minUpdateInterval = minUpdateInterval;
	}
	
	public int getMinActionRepeatInterval() {
		return minActionRepeatInterval;
	}
	
	public void setMinActionRepeatInterval(int minActionRepeatInterval) {
		this.minActionRepeatInterval = minActionRepeatInterval;
	}
}
