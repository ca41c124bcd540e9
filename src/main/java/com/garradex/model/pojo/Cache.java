/*
 * OrmLite entity for the cache table, storing a response string together with the function and uri
 * it belongs to and an expiry value held as a long.
 */
package com.garradex.model.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cache")
public class Cache {

    /**
     * generatedId lets the database assign the key on insert, so a new Cache has a null id until
     * OrmLite creates its row and sets the id.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String function;

    @DatabaseField
    private String uri;

    @DatabaseField
    private String response;

    @DatabaseField
    private long date_expired;

    public Integer getId() {
        return this.id;
    }

    public String getFunction() {
        return this.function;
    }

    public String getUri() {
        return this.uri;
    }

    public String getResponse() {
        return this.response;
    }

    public long getDate_expired() {
        return this.date_expired;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setDate_expired(long date_expired) {
        this.date_expired = date_expired;
    }

}
