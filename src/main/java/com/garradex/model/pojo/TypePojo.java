/*
 * Builds a tree of place categories from JSON. Each node has an id, a parent id, up to three names
 * and descriptions indexed by the configured language, and children keyed by id. During parsing
 * the id is matched against the CategoryConfig table to attach a drawable resource and a function
 * name string. An id missing from the table gets icon 0 and a null function.
 */
package com.garradex.model.pojo;

import com.garradex.R;
import com.garradex.remoteapi.ClientAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypePojo implements Pojo {

    private Integer id;
    private Integer id_parent;
    private String[] name;
    private String[] description;
    private Map<Integer, TypePojo> sub;

    private Integer img_id;
    private String function;

    public TypePojo() {

    }

    public TypePojo(JSONObject obj) throws NumberFormatException, JSONException {

        // Defaults to 0, and a type key takes precedence over an id key when both are present.
        this.id = 0;

        if (obj.has("type")) {
            this.id = obj.getInt("type");
        } else if (obj.has("id")) {
            this.id = obj.getInt("id");
        }

        this.id_parent = obj.has("id_parent") ? obj.getInt("id_parent") : 0;

        // Runs only after the id is settled, because both lookups key on it. For example, id 2
        // yields R.drawable.ic_cat_restauration and "get_restos".
        this.img_id = CategoryConfig.getIconById(this.getId());
        this.function = CategoryConfig.getFunctionById(this.getId());

        // The array has three slots, which getName reads using ClientAPI.getConfigLanguage() as
        // the index. Slots the JSON does not fill stay null, and all three stay null when name is
        // absent or JSON null.
        this.name = new String[3];
        JSONArray jsonArray;

        if (obj.has("name") && obj.isNull("name") == false) {
            jsonArray = obj.getJSONArray("name");
            for (int i = 0; i < obj.getJSONArray("name").length(); i++) {

                this.name[i] = jsonArray.getString(i);
            }
        }

        this.description = new String[3];
        if (obj.has("description") && obj.isNull("description") == false) {
            jsonArray = obj.getJSONArray("description");
            for (int i = 0; i < obj.getJSONArray("description").length(); i++) {

                this.description[i] = jsonArray.getString(i);
            }
        }

        // Children are parsed by recursing into this constructor, so the tree can be any depth.
        // When a child id repeats, only the last child is kept.
        sub = new HashMap<Integer, TypePojo>();
        if (obj.has("sub")) {

            JSONArray jsonSub = obj.getJSONArray("sub");

            for (int i = 0; i < jsonSub.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonSub.get(i);

                TypePojo pojoObj = new TypePojo(jsonObj);
                sub.put(pojoObj.getId(), pojoObj);
            }
        }

    }

    public Integer getId() {
        return id;
    }

    public Integer getId_parent() {
        return id_parent;
    }

    public String getName() {
        return name[ClientAPI.getConfigLanguage()];
    }

    public String getDescription() {
        return description[ClientAPI.getConfigLanguage()];
    }

    public Map<Integer, TypePojo> getSub() {
        return sub;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setId_parent(Integer id_parent) {
        this.id_parent = id_parent;
    }

    public void setName(String[] name) {
        this.name = name;
    }

    public void setDescription(String[] description) {
        this.description = description;
    }

    public void setSub(Map<Integer, TypePojo> sub) {
        this.sub = sub;
    }

    public Integer getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public static enum CategoryConfig {
        ToDo(24, R.drawable.ic_cat_faire, "get_act"),
        PointsOfInterest(4, R.drawable.ic_cat_voir, "get_pois"),
        Restaurant(2, R.drawable.ic_cat_restauration, "get_restos"),
        Lodging(1, R.drawable.ic_cat_hebergement, "get_lodging"),
        ShopAndServices(128, R.drawable.ic_cat_commerce, "get_others"),
        Activity(8, null, null),
        Event(16, null, null);

        private Integer icon;
        private int id;
        private String function;

        private CategoryConfig(int id, Integer icon, String function) {
            this.id = id;
            this.icon = icon;
            this.function = function;
        }

        public int getId() {
            return id;
        }

        public int getIcon() {
            return this.icon;
        }

        public String getFunction() {
            return this.function;
        }

        /**
         * Scans every constant and keeps the last match whose icon is set. So the ids of Activity
         * and Event, which have no icon, return 0 just as unknown ids do.
         */
        public static int getIconById(int id) {
            int mIcon = 0;
            CategoryConfig[] cats = CategoryConfig.values();
            for (int i = 0; i < cats.length; i++) {
                if (cats[i].id == id && cats[i].icon != null) {
                    mIcon = cats[i].icon.intValue();
                }
            }
            return mIcon;
        }

        /**
         * Uses the same scan as getIconById and returns null when no constant with that id has a
         * function.
         */
        public static String getFunctionById(int id) {
            String mFunction = null;
            CategoryConfig[] cats = CategoryConfig.values();
            for (int i = 0; i < cats.length; i++) {
                if (cats[i].id == id && cats[i].function != null) {
                    mFunction = cats[i].function;
                }
            }
            return mFunction;
        }

        /**
         * Returns null for an id that matches no constant. The icon and function of a found
         * constant may themselves be null.
         */
        public static CategoryConfig getEnumById(int id) {
            CategoryConfig enumCategory = null;
            CategoryConfig[] cats = CategoryConfig.values();
            for (int i = 0; i < cats.length; i++) {
                if (cats[i].id == id) {
                    enumCategory = cats[i];
                }
            }
            return enumCategory;
        }
    }

}
