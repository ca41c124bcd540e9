/*
 * Lists the API versions; getValue gives the string that QueryParamsAPIDefault.setVersion sends as
 * the v parameter.
 */
package com.garradex.remoteapi.QueryParams;

/**
 * Classe Versions de l'API
 */
public enum APIVersions {
    V1_2("1.2"),
    V1_4("1.4"),
    V1_5("1.5"),
    ;

    private String value;

    private APIVersions(String value){
        this.value = value;
    }
    String getValue(){
        return value;
    }
}
