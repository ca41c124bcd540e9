package com.garradex.remoteapi.QueryParams;

/**
 * @name QueryParamsAPIPwd
 * @description Envoi du mot de passe de l'utilisateur
 */
public class QueryParamsAPIPwd extends QueryParamsAPIDefault{

    public static enum Params {
        user
    }

    public void setUser(String user) {
        setElement(Params.user.toString(), String.valueOf(user));
    }
}
