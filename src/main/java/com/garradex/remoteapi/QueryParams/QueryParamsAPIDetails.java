package com.garradex.remoteapi.QueryParams;

/**
 * @name QueryParamsAPIDetails
 * @description Request de l'api pour la fiche d'un objet
 */
public class QueryParamsAPIDetails extends QueryParamsAPIDefault {
    public static enum ParamDetatilsURI {
        id, rate
    }

    /**
     * Fiche Paramètres Requête
     *
     * @param id ID de l'objet recherché
     */
    public void setId(int id) {

        setElement(ParamDetatilsURI.id.toString(), String.valueOf(id));
    }

    /**
     * Fiche Paramètres Requête
     *
     * @param id ID de l'objet recherché
     */
    public void setId(String id) {

        setElement(ParamDetatilsURI.id.toString(), id);
    }

    /**
     * Note de l'objet
     *
     * @param rate
     */
    public void setRate(int rate) {

        setElement(ParamDetatilsURI.rate.toString(), String.valueOf(rate));
    }

}
