package com.garradex.remoteapi.QueryParams;

import com.garradex.remoteapi.ClientAPI;
import com.garradex.utils.CINQUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @name QueryParamsAPIDefault
 * @description Class Params API Default
 */
public class QueryParamsAPIDefault {

    private final String client = "wa";
    private Map<String, String> stQueryParams;

    public QueryParamsAPIDefault() {
        queryParams = new LinkedHashMap<String, String>();
    }

    private Map<String, String> queryParams;

    /**
     * @return the queryParams
     */
    public Map<String, String> getQueryParams() {

        return stQueryParams;
    }

    /**
     * Réinitialise les paramètres avec les valeurs par défaut
     * v La version de l'API
     * c Le code client
     * latitude Coordonnée en latitude
     * longitude Coordonnée en longitude
     * lang Code langue de l'appareil
     * userid Identifiant utilisateur
     * func Fonction de l'API
     */
    public void setDefaultQuery() {
        if (queryParams != null) {
            queryParams = null;
            queryParams = new LinkedHashMap<String, String>();
            stQueryParams = new LinkedHashMap<String, String>();
        }

        setVersion(APIVersions.V1_5);
        setClient(client);
        setLongitude(ClientAPI.getLongitude());
        setLatitude(ClientAPI.getLatitude());
        setLanguage(ClientAPI.getConfigLanguage());
        setUserId(ClientAPI.getCurrentUserId());
        setFunction(APIFunction.get_vars_n_const);
    }

    @Override
    public String toString() {
        return CINQUtils.buildUriQuery(queryParams);
    }

    /**
     * Ajoute ou remplace l'élément pour cette clé, la valeur étant encodée pour l'URL
     *
     * @param key   la clé du paramètre
     * @param value la valeur du paramètre
     */
    protected void setElement(final String key, String value) {

        value = CINQUtils.convertURL(value);
        if (queryParams.get(key) != null) {
            queryParams.remove(key);
        }
        queryParams.put(key, value);
        stQueryParams = queryParams;
    }

    public static enum ParamDefaultURI {
        v, c, latitude, longitude, lang, userid, func
    }

    /**
     * Coordonnée en latitude
     *
     * @param latitude
     */
    public void setLatitude(double latitude) {

        setElement(ParamDefaultURI.latitude.toString(),
                String.valueOf(latitude));
    }

    /**
     * Coordonnée en longitude
     *
     * @param longitude
     */
    public void setLongitude(double longitude) {

        setElement(ParamDefaultURI.longitude.toString(),
                String.valueOf(longitude));
    }

    /**
     * Version de l'api
     *
     * @param version
     */
    public void setVersion(APIVersions version) {

        setElement(ParamDefaultURI.v.toString(), version.getValue());
    }

    /**
     * Setter Client API, le code client est toujours celui de la classe
     *
     * @param typeClient
     */
    public void setClient(String typeClient) {
        setElement(ParamDefaultURI.c.toString(), client);
    }

    /**
     * Code langue de l'appareil
     *
     * @param numberLanguge
     */
    public void setLanguage(int numberLanguge) {

        setElement(ParamDefaultURI.lang.toString(),
                String.valueOf(numberLanguge));
    }

    /**
     * Identifiant utilisateur
     *
     * @param userId
     */
    public void setUserId(long userId) {

        setElement(ParamDefaultURI.userid.toString(), String.valueOf(userId));
    }

    /**
     * Fonction de l'API
     *
     * @param function
     */
    public void setFunction(APIFunction function) {

        setElement(ParamDefaultURI.func.toString(), function.toString());

    }

    /**
     * Fonction de l'API
     *
     * @param function
     */
    public void setFunction(ClientAPI.ListFunctions function) {

        setElement(ParamDefaultURI.func.toString(), function.getFunction());

    }
}
