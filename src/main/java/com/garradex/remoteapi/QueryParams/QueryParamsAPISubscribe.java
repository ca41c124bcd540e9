package com.garradex.remoteapi.QueryParams;

/**
 * @name QueryParamsAPISubscribe
 * @description Abonnement utilisateur par mail
 */
public class QueryParamsAPISubscribe extends QueryParamsAPIDefault {

    public static enum Params {
        email
    }

    public void setEmail(String email) {
        setElement(Params.email.toString(), String.valueOf(email));
    }

}
