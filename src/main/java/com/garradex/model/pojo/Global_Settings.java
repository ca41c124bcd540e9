package com.garradex.model.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Cached settings row; every column is nullable.
 */
@DatabaseTable(tableName = "global_settings")
public class Global_Settings {

    /**
     * id = true means the caller supplies the key; it is not generated, so it must be set before
     * insert.
     */
    @DatabaseField(id = true)
    private Integer id;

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

    public void setId(Integer i) {
        this.id = i;
    }

    public void setConstants(String s) {
        this.constants = s;
    }

    public void setWannagotypes(String s) {
        this.wannagotypes = s;
    }

    public void setTypes(String s) {
        this.types = s;
    }

    public void setTerritory(String s) {
        this.territory = s;
    }

    public void setTerritories(String s) {
        this.territories = s;
    }

    public void setIntros(String o) {
        this.intros = o;
    }

    public void setNotrated(String o) {
        this.notrated = o;
    }

    public void setServerpath(String s) {
        this.serverpath = s;
    }

    public void setMedia_prefix(String s) {
        this.media_prefix = s;
    }

    public void setSorts(String o) {
        this.sorts = o;
    }

}
