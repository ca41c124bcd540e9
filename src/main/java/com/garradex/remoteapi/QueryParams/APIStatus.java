package com.garradex.remoteapi.QueryParams;

/**
 * Classe Statut de version de l'API
 */
public enum APIStatus {
    V1_2("2"),
    V1_4("1.4"),
    V1_5("1.5"),
    ;

    private String value;

    private APIStatus(String value){
        this.value = value;
    }
}
