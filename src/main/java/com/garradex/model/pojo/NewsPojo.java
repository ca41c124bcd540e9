/*
 * Holds one news entry built from a JSON object and passes it between Android components as a
 * Parcelable. The JSON constructor reads four string fields and turns three date strings into Date
 * objects through getDateFromString, which parses with the shared dateFormat field. A date whose
 * key is missing, or whose string does not parse, ends up null. writeToParcel and the Parcel
 * constructor must keep the same order: four strings, then three longs, with -1 standing for a
 * null date. getDay and getMonth render the creation date for display and fall back to "--" when
 * it is null.
 */
package com.garradex.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** This class represents the NEWS object received when fetching an object's detail */
public class NewsPojo implements Parcelable {

    /**
     * Required by the Parcelable contract; createFromParcel hands the Parcel to the protected
     * constructor, which reads the fields back in the order writeToParcel wrote them.
     */
    public static final Creator<NewsPojo> CREATOR = new Creator<NewsPojo>() {
        @Override
        public NewsPojo createFromParcel(Parcel in) {
            return new NewsPojo(in);
        }

        @Override
        public NewsPojo[] newArray(int size) {
            return new NewsPojo[size];
        }
    };

    private String      id              = null;
    private String      id_object       = null;
    private String      type            = null;
    private String      content         = null;
    private Date        dateStart       = null;
    private Date        dateEnd         = null;
    private Date        dateCreate      = null;
    /**
     * Field initializers run before every constructor body, so the JSON constructor can already
     * parse with this format. The format has no explicit time zone or locale, so SimpleDateFormat
     * uses the device defaults. It is not written to the Parcel; an unparcelled copy gets this
     * same default format again.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public NewsPojo() {
        
    }

    /**
     * Must read in exactly the order writeToParcel writes; reading one value out of place shifts
     * every later field.
     */
    protected NewsPojo(Parcel in) {
        id = in.readString();
        id_object = in.readString();
        type = in.readString();
        content = in.readString();
        long tempDatestart = in.readLong();
        // Only values of 0 or above become a Date, so the -1 written for a null date comes back as
        // null.
        if ( tempDatestart > -1 ) {
            dateStart = new Date( tempDatestart );
        } else {
            dateStart = null;
        }
        long tempDateend = in.readLong();
        if ( tempDateend > -1 ) {
            dateEnd = new Date( tempDateend );
        } else {
            dateEnd = null;
        }
        long tempDateCreate = in.readLong();
        if ( tempDateCreate > -1 ) {
            dateCreate = new Date( tempDateCreate );
        } else {
            dateCreate = null;
        }
    }

    /** Parse the Json object into the current object
     * @param json JSON object received by the API.
     * @throws JSONException If the JSON is invalid.
     */
    public NewsPojo(JSONObject json) throws JSONException {
        // A missing key leaves the field null instead of throwing; getString throws JSONException
        // only when the key is present but cannot be read.
        id          = json.has("id")            ? json.getString("id")          : null;
        id_object   = json.has("id_object")     ? json.getString("id_object")   : null;
        type        = json.has("type")          ? json.getString("type")        : null;
        content     = json.has("content")       ? json.getString("content")     : null;
        // Date keys are all lowercase ("datestart", "dateend", "datecreate"); each value goes
        // through getDateFromString, so a bad format gives null rather than an exception.
        String dateStartAsString   = json.has("datestart")    ? json.getString("datestart")   : null;
        dateStart = getDateFromString( dateStartAsString );
        String dateEndtAsString     = json.has("dateend")       ? json.getString("dateend")     : null;
        dateEnd = getDateFromString( dateEndtAsString );
        dateCreate = getDateFromString( json.has("datecreate") ? json.getString("datecreate")   : null );
    }
    
    /**
     * Calendar.getInstance uses the default time zone, so the day is local time; it is not
     * zero-padded, e.g. the fifth gives "5", not "05".
     */
    public String getDay() {
        String day = "--";
        
        if ( dateCreate != null ) {
            Calendar cal = Calendar.getInstance();
            cal.setTime( dateCreate );
            day = String.valueOf( cal.get( Calendar.DAY_OF_MONTH ));
        }
        
        return day;
    }
    
    public String getMonth() {
        String month = "--";
        
        if ( dateCreate != null ) {
            // "MMM" gives the short month name in the default locale; a new formatter is built on
            // each call.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM");
            
            month = sdf.format( dateCreate );
        }
        
        return month;
    }

    public String getId() {
        return id;
    }
    
    public void setId( String id ) {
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
    
    public void setType( String type ) {
        this.type = type;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent( String content ) {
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
    
    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * Only the JSON constructor parses with this format, and it has finished before any setter can
     * run, so replacing the format does not change dates already parsed.
     */
    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }
    
    
    /** Format the incoming date String to a valid Date object. Return a null value if the String is missing or not in the expected format.
     * @param dateAsString target String date with the following format yyyy-MM-dd HH:mm:ss
     * @return date
     */
    private Date getDateFromString( String dateAsString ) {
        Date date = null;
        
        // A missing key reaches here as null and short-circuits before parse, which would
        // otherwise throw on null.
        if ( dateAsString == null ) {
            return null;
        }
        
        try {
            // On a ParseException the trace is printed and date stays null, so the caller gets
            // null instead of an exception. SimpleDateFormat is lenient by default, so
            // out-of-range fields roll over instead of failing.
            date = dateFormat.parse(dateAsString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return date;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(id_object);
        dest.writeString(type);
        dest.writeString(content);
        // A null date is written as -1 because a Parcel long cannot hold null; the Parcel
        // constructor maps -1 back to null.
        if ( dateStart != null ) {
            long tempDatestart = dateStart.getTime();
            dest.writeLong( tempDatestart );
        } else {
            dest.writeLong( -1 );
        }
        if ( dateEnd != null ) {
            long tempDateend = dateEnd.getTime();
            dest.writeLong( tempDateend );
        } else {
            dest.writeLong( -1 );
        }
        if ( dateCreate != null ) {
            long tempDateCreate = dateCreate.getTime();
            dest.writeLong( tempDateCreate );
        } else {
            dest.writeLong( -1 );
        }
    }
}
