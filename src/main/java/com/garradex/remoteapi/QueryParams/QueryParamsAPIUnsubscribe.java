package com.garradex.remoteapi.QueryParams;

/**
 * @name QueryParamsAPIUnsubscribe
 * @description Request de l'api de désabonnement
 */
public class QueryParamsAPIUnsubscribe extends QueryParamsAPIDefault {

    public enum Params {
        email, report
    }
}
