/*
 * Models one object as returned by the API, with its plain fields, contact lists, deals, news,
 * media, linked objects and title/content complements. The JSON constructor reads each scalar only
 * when its key exists and otherwise keeps the field's initial value. It always creates fresh
 * promos, newsList, phones, emails, urls, types, periods, medias, linked and complements
 * collections before filling them, so these are non-null after JSON parsing, while the no-argument
 * constructor leaves them null. Linked entries are parsed recursively into nested ObjectPojo
 * instances. The static helpers format a distance in meters, and toUnitPref picks imperial or
 * metric from ClientAPI's configured unit.
 */
package com.garradex.model.pojo;

import com.garradex.interfaces.PojoSelected;
import com.garradex.remoteapi.ClientAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectPojo implements Pojo, PojoSelected {
    private int         id              = 0;
    private int         objectType      = 0;
    private List<Integer> types          = null;
    private String      name            = null;
    private String      city            = null;
    private double      rateVal         = 0.0;
    private int         ratecnt         = 0;
    private double      latitude        = 0.0;
    private double      longitude       = 0.0;
    /**
     * Boxed so that null can mean no distance; unlike the other fields, the constructor sets it to
     * null explicitly when the key is absent.
     */
    private Long        distance        = null;
    private List<String> periods         = null;
    private String      periodsText     = null;
    private String      faresText       = null;
    private String      mediaFile       = null;
    private String      share_text      = null;
    private List<JSONObject> medias     = null;
    private String      address         = null;
    private String      descr           = null;
    private String      descrFull       = null;
    private String      descrNext       = null;
    private List<ContactPojo> phones         = null;
    private List<ContactPojo> emails         = null;
    private List<ContactPojo> urls           = null;
    // Linked objects grouped by title
    private Map<String, List<ObjectPojo>>    linked  = null;

    private int         popularity      = 0;
    private List<String>             fares           = null;
    private List<Map<String, String>> complements    = null;
    /**
     * Kept as the raw number from JSON, not turned into a Date the way NewsPojo handles its dates.
     */
    private long        datestart       = 0;
    private long        dateend         = 0;
    private boolean     hasSubscribed   = false;
    private int         nbPromo         = 0;
    private List<DealPojo>  promos      = null; // array of deals

    private ArrayList<NewsPojo> newsList = null;
    
    /**
     * Boxed Boolean starting at false; setSelected stores whatever it is given, including null.
     */
    private Boolean selected = false;
    public int indexSubtype = 0;

    public ObjectPojo() {

    }

    /** Parse the Json object into the current object
     * @param json JSON object received by the API.
     * @throws JSONException If the JSON is invalid.
     */
    public ObjectPojo(JSONObject json) throws JSONException {
        // Each ternary falls back to the field's own initial value, e.g. a missing "id" leaves 0
        // and a missing "name" leaves null. getInt, getDouble and getLong throw JSONException if
        // the key is present but its value cannot be read as a number.
        id          = json.has("id")            ? json.getInt   ("id")          : id;
        objectType  = json.has("object_type")   ? json.getInt   ("object_type"): objectType;
        name        = json.has("name")          ? json.getString("name")        : name;
        city        = json.has("city")          ? json.getString("city")        : city;
        rateVal     = json.has("rateval")       ? json.getDouble("rateval")     : rateVal;
        ratecnt     = json.has("ratecnt")       ? json.getInt   ("ratecnt")     : ratecnt;
        nbPromo     = json.has("nbPromo")       ? json.getInt   ("nbPromo")     : nbPromo;
        hasSubscribed = json.has("hasSubscribed")       ? json.getBoolean   ("hasSubscribed")     : hasSubscribed;
        latitude    = json.has("latitude")      ? json.getDouble("latitude")    : latitude;
        longitude   = json.has("longitude")     ? json.getDouble("longitude")   : longitude;
        // Absent distance becomes null rather than 0, so callers can tell "unknown" from "zero
        // meters".
        distance    = json.has("distance")      ? json.getLong  ("distance")    : null;
        // The key mapping is crossed: "descr_short" fills descr, while "descr" fills descrFull.
        descr       = json.has("descr_short")   ? json.getString("descr_short") : descr;
        descrFull   = json.has("descr")         ? json.getString("descr")       : descrFull;
        descrNext   = json.has("descr_next")    ? json.getString("descr_next")  : descrNext;
        address     = json.has("address")       ? json.getString("address")     : address;
        mediaFile   = json.has("media_file")    ? json.getString("media_file")  : mediaFile;
        periodsText = json.has("periods_text")  ? json.getString("periods_text"): periodsText;
        faresText   = json.has("fares_text")    ? json.getString("fares_text")  : faresText;
        share_text  = json.has("share_text")    ? json.getString("share_text")  : share_text;
        datestart   = json.has("datestart")     ? json.getLong("datestart")     : datestart;
        dateend     = json.has("dateend")       ? json.getLong("dateend")       : dateend;
        
        // nbPromo is read on its own above and is not derived from the size of this list.
        promos = new ArrayList<DealPojo>();
        if (json.has("promos")) {
            final JSONArray jsonDeals = json.getJSONArray("promos");
            for (int i = 0; i < jsonDeals.length(); i++) {
                final JSONObject objJSON = jsonDeals.getJSONObject(i);
                final DealPojo deal = new DealPojo(objJSON);
                promos.add(deal);
            }
        }

        newsList = new ArrayList<NewsPojo>();
        if ( json.has("news") ) {
            final JSONArray jsonNews = json.getJSONArray("news");
            for ( int i = 0; i < jsonNews.length() ; i++ ) {
                final JSONObject objJSON = jsonNews.getJSONObject( i );
                // Each item goes through NewsPojo's JSON constructor; a JSONException thrown there
                // aborts the whole ObjectPojo construction.
                final NewsPojo news = new NewsPojo( objJSON );
                newsList.add( news );
            }
        }
        

        
        this.phones = new ArrayList<ContactPojo>();
        if (json.has("phones")) {
            final JSONArray jsonPhones = json.getJSONArray("phones");
            for (int i = 0; i < jsonPhones.length(); i++) {
                final JSONObject objJSON = jsonPhones.getJSONObject(i);
                final ContactPojo contact = new ContactPojo(objJSON);
                // The contact kind comes from the array the item was found in and is set after
                // ContactPojo has parsed the item.
                contact.setType(ContactPojo.ContactType.PHONE);
                phones.add(contact);
            }
        }
        
        this.emails = new ArrayList<ContactPojo>();
        if (json.has("emails")) {
            final JSONArray jsonEmails = json.getJSONArray("emails");
            for (int i = 0; i < jsonEmails.length(); i++) {
                final JSONObject objJSON = jsonEmails.getJSONObject(i);
                final ContactPojo contact = new ContactPojo(objJSON);
                contact.setType(ContactPojo.ContactType.EMAIL);
                emails.add(contact);
            }
        }
        
        this.urls = new ArrayList<ContactPojo>();
        if (json.has("urls")) {
            final JSONArray jsonUrls = json.getJSONArray("urls");
            for (int i = 0; i < jsonUrls.length(); i++) {
            	final JSONObject objJSON = jsonUrls.getJSONObject(i);
                final ContactPojo contact = new ContactPojo(objJSON);
                contact.setType(ContactPojo.ContactType.SITE);
                urls.add(contact);
            }
        }

        types = new ArrayList<Integer>();
        if (json.has("subtypes")) {
            final JSONArray jsonTypes = json.getJSONArray("subtypes");
            for (int i = 0; i < jsonTypes.length(); i++) {
                // getInt throws JSONException if an element cannot be read as a number, which
                // stops the whole parse.
                types.add(jsonTypes.getInt(i));
            }
        }

        periods = new ArrayList<String>();
        if (json.has("periods")) {
            final JSONArray jsonPeriods = json.getJSONArray("periods");
            for (int i = 0; i < jsonPeriods.length(); i++) {
                periods.add(jsonPeriods.getString(i));
            }
        }
        
        medias = new ArrayList<JSONObject>();
        if (json.has("medias")) {
        	final JSONArray jsonMediaFile = json.getJSONArray("medias");
            for (int i = 0; i < jsonMediaFile.length(); i++) {
            	// Media entries are kept as raw JSONObject values and are not parsed further here.
            	medias.add(jsonMediaFile.getJSONObject(i));
            }
        }
        
        // Groups are stored in a HashMap keyed by title, so iteration order does not follow the
        // JSON array, and a repeated title replaces the earlier group's list.
        linked = new HashMap<String, List<ObjectPojo>>();
        if (json.has("linked")) {
            final JSONArray jsonLinkedGroups = json.getJSONArray("linked");
            for (int i = 0; i < jsonLinkedGroups.length(); i++) {
                // The casts throw ClassCastException, not JSONException, if an element is not an
                // object or its "title" is not a string; get throws JSONException if "title" is
                // missing.
                final JSONObject jsonLinked = (JSONObject) jsonLinkedGroups.get(i);
                final String objTitle = (String) jsonLinked.get("title");
                final JSONArray jsonList = jsonLinked.getJSONArray("list");
                final ArrayList<ObjectPojo> arrayPojo = new ArrayList<ObjectPojo>();
                for (int j = 0; j < jsonList.length(); j++) {
                    final JSONObject objJSON = jsonList.getJSONObject(j);
                    // Recursive: each linked object may carry its own "linked" groups, which are
                    // parsed the same way to any depth.
                    final ObjectPojo objPojo = new ObjectPojo(objJSON);
                    arrayPojo.add(objPojo);
                }
                linked.put(objTitle, arrayPojo);
            }
        }

        complements = new ArrayList<Map<String, String>>();
        if (json.has("complements")) {
        	final JSONArray jsonComplements = json.getJSONArray("complements");
        	for (int i = 0; i < jsonComplements.length(); i++) {
            	final JSONObject jsonComplement = (JSONObject) jsonComplements.get(i);
            	// Each complement becomes a map with exactly the keys "title" and "content"; a
            	// missing key throws JSONException from get.
            	final HashMap<String, String> valuesMap = new HashMap<String, String>();
            	valuesMap.put("title", (String) jsonComplement.get("title"));
            	valuesMap.put("content", (String) jsonComplement.get("content"));
            	complements.add(valuesMap);
            }
        }
    }

    public ArrayList<NewsPojo> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<NewsPojo> newsList) {
        this.newsList = newsList;
    }

    /**
     * Pojo declares no methods, so this override must come from PojoSelected.
     */
    @Override
    public int getId() {
        return id;
    }

    public void setId(final int value) {
        id = value;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(final int value) {
        objectType = value;
    }

    public List<Integer> getTypes() {
        return types;
    }

    public void setTypes(final List<Integer> value) {
        types = value;
    }

    public String getName() {
        return name;
    }

    public void setName(final String value) {
        name = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(final String value) {
        city = value;
    }

    public double getRateVal() {
        return rateVal;
    }

    public void setRateVal(final double value) {
        rateVal = value;
    }

    public int getRateCnt() {
        return ratecnt;
    }

    public void setRateCnt(final int value) {
        ratecnt = value;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(final double value) {
        latitude = value;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(final double value) {
        longitude = value;
    }

    public List<String> getPeriods() {
        return periods;
    }

    public void setPeriods(final List<String> value) {
        periods = value;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(final String value) {
        mediaFile = value;
    }
    
    public List<JSONObject> getMediaFiles() {
        return medias;
    }

    public void setMediaFiles(final List<JSONObject> value) {
        medias = value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(final String value) {
        descr = value;
    }

    public String getDescrFull() {
        return descrFull;
    }

    public void setDescrFull(final String value) {
        descrFull = value;
    }

    public String getDescrNext() {
        return descrNext;
    }

    public void setDescrNext(final String value) {
        descrNext = value;
    }

    public List<ContactPojo> getPhones() {
        return phones;
    }

    public void setPhones(final List<ContactPojo> value) {
        phones = value;
    }

    public List<ContactPojo> getEmails() {
        return emails;
    }

    public void setEmails(final List<ContactPojo> value) {
        emails = value;
    }

    public List<ContactPojo> getUrls() {
        return urls;
    }

    public void setUrls(final List<ContactPojo> value) {
        urls = value;
    }

    public Map<String, List<ObjectPojo>> getLinked() {
        return linked;
    }

    public void setLinked(final Map<String, List<ObjectPojo>> value) {
        linked = value;
    }

    /**
     * Not read by the JSON constructor; stays 0 until setPopularity.
     */
    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(final int value) {
        popularity = value;
    }

    /**
     * Not filled by the JSON constructor, which reads only "fares_text"; stays null until
     * setFares.
     */
    public List<String> getFares() {
        return fares;
    }

    public void setFares(final List<String> value) {
        fares = value;
    }

    public Long getDistance() {
        return distance;
    }

    public void setDistance(final Long value) {
        distance = value;
    }

    public String getPeriodsText() {
        return periodsText;
    }

    public void setPeriodsText(final String value) {
        periodsText = value;
    }

    public String getFaresText() {
        return faresText;
    }

    public void setFaresText(final String value) {
        faresText = value;
    }
    
    public String getShareText() {
        return share_text;
    }
    
    public void setShareText(final String value) {
        share_text = value;
    }
    
    public void setComplements(List<Map<String, String>> complements) {
        this.complements = complements;
    }
    
    public List<Map<String, String>> getComplements() {
        return this.complements;
    }

	public long getDateStart() {
		return datestart;
	}

	public void setDateStart(long datestart) {
		this.datestart = datestart;
	}

	public long getDateEnd() {
		return dateend;
	}

	public void setDateEnd(long dateend) {
		this.dateend = dateend;
	}

	public int getNbPromo() {
		return nbPromo;
	}

	public void setNbPromo(int nbPromo) {
		this.nbPromo = nbPromo;
	}

    public boolean isHasSubscribed() {
        return hasSubscribed;
    }

	public void setHasSubscribed(boolean hasSubscribed) {
		this.hasSubscribed = hasSubscribed;
	}

	public List<DealPojo> getPromos() {
		return promos;
	}

	public void setPromos(final List<DealPojo> value) {
		promos = value;
	}

    /* Meters to a kilometer or meter string */
    public static String toMetric(long value) {
        String strValue = "";
        
        double meter = value;
        
        if (value >= 100) {
            double kilometer = meter / 1000;
            strValue = String.format("%.1f", kilometer);
            strValue += " km";
        } else {
            strValue = String.format("%.1f", meter);
            strValue += " m";
        }
        
        return strValue;
    }
    
    /* Meters to a mile or yard string */
    public static String toImperial(long value) {
        String strValue = "";
        final double yard = 1.0936 * value;
        
        if (yard >= 1760) {
            double mile = yard / 1760d;
            strValue = String.format("%.1f", mile);
            strValue += " ml";
        } else {
            strValue = String.format("%.1f", yard);
            strValue += " yd";            
        }
        
        return strValue;
    }
    
    public static String toUnitPref(long value) {
        String strValue = "";
        // A configured unit of 0 selects imperial; any other value selects metric.
        if(ClientAPI.getConfigUnit() == 0) {
            strValue = toImperial(value);
        } else {
            strValue = toMetric(value);
        }
        return strValue;
    }

    @Override
    public Boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(Boolean selected) {
        this.selected = selected;
    } 

}
