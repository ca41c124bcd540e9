/*
 * Holds one user profile both as an ORMLite row of the profile table and as the result of parsing
 * a JSON object. The JSON constructor fills every field and puts a default in place of each
 * missing key. The no-argument constructor leaves the fields unset so that ORMLite can fill them
 * from a row. The other methods are plain accessors, except that setPass and setEmail turn null
 * into an empty string.
 */
package com.garradex.model.pojo;

import android.util.Log;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garradex.remoteapi.ClientAPI;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "profile")
public class ProfilePojo implements Pojo {

	/**
	 * Primary key of the profile table. Because of id = true, ORMLite uses this value instead of
	 * generating one, so a profile parsed from JSON without an id key is stored under 0.
	 */
	@DatabaseField(id = true)
	private long id;

    @DatabaseField(canBeNull = true)
    private String pass;

	@DatabaseField(canBeNull = true)
	private String fname;

	@DatabaseField(canBeNull = true)
	private String lname;

	@DatabaseField(canBeNull = true)
	private String email;

	@DatabaseField(canBeNull = true)
	private String tw;

	@DatabaseField(canBeNull = true)
	private String fb;

	@DatabaseField(canBeNull = true)
	private String ph;

	@DatabaseField(canBeNull = true)
	private String nation;

	@DatabaseField(canBeNull = true)
	private String interests;

	@DatabaseField(canBeNull = true)
	private String kw;

	@DatabaseField(canBeNull = true)
	private String city;

	@DatabaseField(canBeNull = true)
	private String year;

	/**
	 * ENUM_STRING stores the constant's name, F or M, in the column.
	 */
	@DatabaseField(dataType = DataType.ENUM_STRING)
	private Gender sex;

	@DatabaseField(canBeNull = true)
	private Boolean married;

	@DatabaseField(canBeNull = true)
	private Boolean shake;

    /**
     * Stored as the constant name, i or m, and the column may hold null.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.ENUM_STRING)
	private Unit unit;

	/**
	 * ENUM_INTEGER stores the constant's ordinal, so reordering the constants of
	 * ClientAPI.Languages changes what existing rows decode to.
	 */
	@DatabaseField(canBeNull = true, dataType = DataType.ENUM_INTEGER)
	private ClientAPI.Languages language;

	/**
	 * This is a primitive, so canBeNull has no effect on the Java side: the field starts at 0 and
	 * can never hold null.
	 */
	@DatabaseField(canBeNull = true)
	private int kids = 0;

	@DatabaseField(canBeNull = true)
    private int image = 0;

    /**
     * Every key is optional. An absent string becomes empty, an absent boolean false, kids and
     * image 0, sex M, unit i and language FR. A key holding the wrong JSON type makes its getter
     * throw JSONException. A sex or unit string that is not exactly a constant name makes valueOf
     * throw IllegalArgumentException; for example, "m" fails for sex because only F and M exist.
     */
    public ProfilePojo(JSONObject obj) throws JSONException {

        Log.d("ProfilePojo","ProfilePojo");

        id = obj.has("id") ? obj.getLong("id") : 0;
        fname = obj.has("fname")?obj.getString("fname"):"";
        lname = obj.has("lname")?obj.getString("lname"):"";
        pass = obj.has("pass")?obj.getString("pass"):"";
        email = obj.has("email")?obj.getString("email"):"";
        tw = obj.has("tw")?obj.getString("tw"):"";
        fb = obj.has("fb")?obj.getString("fb"):"";
        ph = obj.has("ph")?obj.getString("ph"):"";
        nation = obj.has("nation")?obj.getString("nation"):"";
        interests = obj.has("interests")?obj.getString("interests"):"";
        kw = obj.has("kw")?obj.getString("kw"):"";
        city = obj.has("city")?obj.getString("city"):"";
        year = obj.has("year")?obj.getString("year"):"";
        sex = obj.has("sex")?Gender.valueOf(obj.getString("sex")):Gender.M;
        married = obj.has("married")?obj.getBoolean("married"):false;
        shake = obj.has("shake")?obj.getBoolean("shake"):false;
        unit = obj.has("unit")?Unit.valueOf(obj.getString("unit")):Unit.i;
        kids = obj.has("kids")?obj.getInt("kids"):0;
        image = obj.has("image")?obj.getInt("image"):0;
        language = obj.has("language")? ClientAPI.Languages.fromIndex(obj.getInt("language")):ClientAPI.Languages.FR;

    }

    /**
     * ORMLite calls this constructor before setting fields from a database row. The string, enum
     * and Boolean fields stay null, while kids and image start at 0.
     */
    public ProfilePojo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPass() {
        return pass;
    }

    /**
     * Null becomes an empty string, unlike most other setters, so getPass no longer returns null
     * once this has been called.
     */
    public void setPass(String pass) {
        if (pass != null) {
            this.pass = pass;
        } else {
            this.pass = "";
        }
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Follows the same null-to-empty rule as setPass.
     */
    public void setEmail(String email) {
        if (email != null) {
            this.email = email;
        } else {
            this.email = "";
        }
    }

    public String getTw() {
        return tw;
    }

    public void setTw(String tw) {
        this.tw = tw;
    }

    public String getFb() {
        return fb;
    }

    public void setFb(String fb) {
        this.fb = fb;
    }

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getKw() {
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Gender getSex() {
        return sex;
    }

    public void setSex(Gender sex) {
        this.sex = sex;
    }

    public Boolean getMarried() {
        return married;
    }

    public void setMarried(Boolean married) {
        this.married = married;
    }

    public Boolean getShake() {
        return shake;
    }

    public void setShake(Boolean shake) {
        this.shake = shake;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public int getKids() {
        return kids;
    }

    public void setKids(int kids) {
        this.kids = kids;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public ClientAPI.Languages getLanguage() {
        return language;
    }

    public void setLanguage(ClientAPI.Languages language) {
        this.language = language;
    }

    public static enum Gender {
		F, M;
	}
	public static enum Unit {
		i, m;
	}
}
