/*
 * Parses either a list of partners or a single partner, depending on whether the JSON has a
 * "content" array. With the array, each element is parsed recursively into the partners list
 * returned by getAll, and name, url and image stay null. Without it, those three are read with ""
 * or 0 defaults, and partners stays an empty list.
 */
package com.garradex.model.pojo;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerPojo implements Pojo {
    private static final String TAG = "PartnerPojo";
    private String name;
    private String url;
    private Long   image;
    private List<PartnerPojo> partners;

    public PartnerPojo() {

    }

    public PartnerPojo(final JSONObject json) throws NumberFormatException, JSONException {
        this.partners = new ArrayList<PartnerPojo>();

        if (json.has("content")) {
            final JSONArray jsonPartners = json.getJSONArray("content");
            for (int i = 0; i < jsonPartners.length(); i++) {
                final JSONObject objJSON = jsonPartners.getJSONObject(i);
                final PartnerPojo partner = new PartnerPojo(objJSON);
                partners.add(partner);
            }
        } else {
            name    = json.has("name")  ? json.getString("name")                : "";
            url     = json.has("url")   ? json.getString("url")                 : "";
            // The ternary mixes Long and int, so both branches become long and are boxed again; a
            // missing image is stored as 0L.
            image   = json.has("image") ? Long.valueOf(json.getLong("image"))   : 0;
            Log.d(TAG, getName());
        }
    }

    public List<PartnerPojo> getAll() {
        return partners;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Long getImage() {
        return image;
    }

    public void setName(final String value) {
        name = value;
    }

    public void setUrl(final String value) {
        url = value;
    }

    public void setImage(final Long value) {
        image = value;
    }
}
