package com.garradex.remoteapi.QueryParams;

/**
 * @name QueryParamsAPIAction
 * @description Request de l'api pour une action
 */
public class QueryParamsAPIAction extends QueryParamsAPIDefault {

    public static enum ParamActionURI {
        action
    }

    @Deprecated
    public void setAction(String action) {
        setElement(ParamActionURI.action.toString(), String.valueOf(action));
    }
}
