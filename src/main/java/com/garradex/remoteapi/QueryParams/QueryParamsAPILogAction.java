/*
 * Builds the query for a logged action by adding action, sharing, ids and send parameters beside
 * the default ones; each goes through setElement, which URL-encodes it and replaces any earlier
 * value under the same key.
 */
package com.garradex.remoteapi.QueryParams;

/**
 * @name QueryParamsAPILogAction
 * @description Request de l'api Action Cinq 700
 */
public class QueryParamsAPILogAction extends QueryParamsAPIDefault {

    public static final int CODE = 700;

    public enum Params {
        action, sharing, ids, send
    }

    public void setAction(String action) {
        // A null argument is stored as the text null, because String.valueOf turns it into that
        // string.
        setElement(Params.action.toString(), String.valueOf(action));
    }

    public void setSharing(String sharing) {
        setElement(Params.sharing.toString(), String.valueOf(sharing));
    }

    public void setIds(String ids) {
        setElement(Params.ids.toString(), String.valueOf(ids));
    }

    public void setSend(String send) {
        setElement(Params.send.toString(), String.valueOf(send));
    }
}
