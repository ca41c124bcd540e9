/*
 * OrmLite entity for the global_settings table, in which every column except the id is nullable
 * text. The getters and setters read and write the fields directly, with no parsing or conversion.
 */
package com.garradex.model.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "global_settings")
public class Global_Settings {

    /**
     * id = true makes this a primary key supplied by the caller, not generated by the database, so
     * setId must run before the row is created.
     */
    @DatabaseField(id = true)
    private Integer id;

    /**
     * Each column stores raw text that nothing here parses, so the getters return exactly what was
     * written. canBeNull = true lets any of these columns be saved as null, so callers must
     * null-check what they read.
     */
    @DatabaseField(canBeNull = true)
    private String constants;

    @DatabaseField(canBeNull = true)
    private String wannagotypes;

    @DatabaseField(canBeNull = true)
    private String types;

    @DatabaseField(canBeNull = true)
    private String territory;

    @DatabaseField(canBeNull = true)
    private String territories;

    @DatabaseField(canBeNull = true)
    private String intros;

    @DatabaseField(canBeNull = true)
    private String notrated;

    @DatabaseField(canBeNull = true)
    private String serverpath;

    @DatabaseField(canBeNull = true)
    private String media_prefix;

    @DatabaseField(canBeNull = true)
    private String sorts;

    @DatabaseField(canBeNull = true)
    private String enablecache;

    public Integer getId() {
        return (this.id);
    }

    public String getConstants() {
        return (this.constants);
    }

    public String getWannagotypes() {
        return (this.wannagotypes);
    }

    public String getTypes() {
        return (this.types);
    }

    public String getTerritory() {
        return (this.territory);
    }

    public String getTerritories() {
        return (this.territories);
    }

    public String getIntros() {
        return (this.intros);
    }

    public String getNotrated() {
        return (this.notrated);
    }

    public String getServerpath() {
        return (this.serverpath);
    }

    public String getMedia_prefix() {
        return (this.media_prefix);
    }

    public String getSorts() {
        return (this.sorts);
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setConstants(String constants) {
        this.constants = constants;
    }

    public void setWannagotypes(String wannagotypes) {
        this.wannagotypes = wannagotypes;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public void setTerritories(String territories) {
        this.territories = territories;
    }

    public void setIntros(String intros) {
        this.intros = intros;
    }

    public void setNotrated(String notrated) {
        this.notrated = notrated;
    }

    public void setServerpath(String serverpath) {
        this.serverpath = serverpath;
    }

    public void setMedia_prefix(String media_prefix) {
        this.media_prefix = media_prefix;
    }

    public void setSorts(String sorts) {
        this.sorts = sorts;
    }

}
