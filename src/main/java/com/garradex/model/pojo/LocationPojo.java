package com.garradex.model.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city of get_locations, also kept in this table as the last cities searched (newest
 * timeMillis first).
 */
@DatabaseTable(tableName = "location")
public class LocationPojo implements Pojo {

    /**
     * Assigned by the database on insert; null until the row is stored.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String city;

    @DatabaseField
    private String dept;

    @DatabaseField
    private double latitude;

    @DatabaseField
    private double longitude;

    @DatabaseField
    private long timeMillis;

    /**
     * Row highlight of the list; not stored.
     */
    private Boolean isSeleted = false;

    public LocationPojo() {

    }

    public LocationPojo(JSONObject json) throws JSONException {
        // An absent key keeps the field's initial value (null or 0.0).
        city      = json.has("city")      ? json.getString("city")      : city;
        dept      = json.has("dept")      ? json.getString("dept")      : dept;
        latitude  = json.has("latitude")  ? json.getDouble("latitude")  : latitude;
        longitude = json.has("longitude") ? json.getDouble("longitude") : longitude;
    }

    public String getCity() {
        return this.city;
    }

    public String getDept() {
        return this.dept;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public Boolean getIsSeleted() {
        return this.isSeleted;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setIsSeleted(Boolean isSeleted) {
        this.isSeleted = isSeleted;
    }

    /**
     * Marks the row as searched now.
     */
    public void setLastDateTimeMillis() {
        this.timeMillis = System.currentTimeMillis();
    }

}
