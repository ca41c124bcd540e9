/*
 * Represents a deal that can be built from a JSON object or rebuilt from a Parcel, and written
 * back to a Parcel so it can pass between Android components. JSON dates arrive as text in the
 * yyyy-MM-dd HH:mm:ss pattern and are parsed into Date objects, with missing or unparseable text
 * becoming null. In a Parcel, each Date travels as epoch milliseconds, and the formatter itself is
 * never parcelled.
 */
package com.garradex.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DealPojo implements Parcelable {
	private String id;
	private String id_object;
	private String type;
	private String content;
	private Date dateStart = null;
	private Date dateEnd = null;
	private Date dateCreate = null;
	/**
	 * Each instance gets its own formatter, including instances rebuilt from a Parcel. It uses the
	 * device's default time zone, so the same text can map to different instants on devices set to
	 * different zones.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public DealPojo() {
		super();
	}

	/**
	 * Reads must follow the exact order of writeToParcel: four strings, then start, end and
	 * creation times as epoch milliseconds, -1 for a missing date.
	 */
	protected DealPojo(Parcel in) {
		id = in.readString();
		id_object = in.readString();
		type = in.readString();
		content = in.readString();
		long tempDatestart = in.readLong();
		// A stored -1 yields null, and any other value, including 0, yields a Date at that
		// millisecond.
		dateStart = tempDatestart == -1 ? null : new Date(tempDatestart);
		long tempDateend = in.readLong();
		dateEnd = tempDateend == -1 ? null : new Date(tempDateend);
		long tempDateCreate = in.readLong();
		dateCreate = tempDateCreate == -1 ? null : new Date(tempDateCreate);
	}

	/**
	 * Missing keys leave fields null, and a date string that does not match the pattern is printed
	 * and also becomes null, so callers must null-check all three dates.
	 */
	public DealPojo(JSONObject jsonObject) throws JSONException {
		super();
		this.id = jsonObject.has("id") ? jsonObject.getString("id") : null;
		this.id_object = jsonObject.has("id_object") ? jsonObject.getString("id_object") : null;
		this.type = jsonObject.has("type") ? jsonObject.getString("type") : null;
		this.content = jsonObject.has("content") ? jsonObject.getString("content") : null;
		String dateStartAsString = jsonObject.has("datestart") ? jsonObject.getString("datestart") : null;
		this.dateStart = getDateFromString(dateStartAsString);
		String dateEndtAsString = jsonObject.has("dateend") ? jsonObject.getString("dateend") : null;
		this.dateEnd = getDateFromString(dateEndtAsString);
		String dateCreateAsString =  jsonObject.has("datecreate") ? jsonObject.getString("datecreate") : null;
		this.dateCreate = getDateFromString(dateCreateAsString);
	}

	/**
	 * Returns 0 because no file descriptors are written to the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(id_object);
		dest.writeString(type);
		dest.writeString(content);
		// null is encoded as -1 so the Parcel constructor's -1 check can restore it.
		long tempDatestart = dateStart == null ? -1 : dateStart.getTime();
		dest.writeLong(tempDatestart);
		long tempDateend = dateEnd == null ? -1 : dateEnd.getTime();
		dest.writeLong(tempDateend);
		long tempDateCreate = dateCreate == null ? -1 : dateCreate.getTime();
		dest.writeLong(tempDateCreate);
	}

	/**
	 * Android looks up this public static field to rebuild DealPojo instances and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<DealPojo> CREATOR = new Parcelable.Creator<DealPojo>() {
		@Override
		public DealPojo createFromParcel(Parcel in) {
			return new DealPojo(in);
		}

		@Override
		public DealPojo[] newArray(int size) {
			return new DealPojo[size];
		}
	};

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId_object() {
		return id_object;
	}
	
	public void setId_object(String id_object) {
		this.id_object = id_object;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public Date getDateStart() {
		return dateStart;
	}
	
	public void setDateStart(Date dateStart) {
		this.dateStart = dateStart;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}

	public Date getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(Date dateCreate) {
		this.dateCreate = dateCreate;
	}

	/**
	 * Returns null for null input or on a ParseException, which is only printed.
	 * DateFormat.parse(String) needs to match only the beginning of the text, so anything after
	 * the seconds is ignored.
	 */
	private Date getDateFromString(String dateAsString) {
		if (dateAsString == null) {
			return null;
		}
		try {
			return dateFormat.parse(dateAsString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
}
