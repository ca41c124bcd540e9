package com.garradex.remoteapi.QueryParams;

/**
 * @name QueryParamsAPILocation
 * @description Request de l'api des lieux
 */
public class QueryParamsAPILocation extends QueryParamsAPIDefault {

    public static enum ParamLocationURI {
        search
        // Recherche
        , favs_userid
        // Favoris utilisateur
    }

    /**
     * Recherche
     *
     * @param search
     */
    public void setSearch(String search) {
        setElement(ParamLocationURI.search.toString(), String.valueOf(search));
    }

    /**
     * Favoris utilisateur
     *
     * @param favsUserId
     */
    public void setFavoritosUserid(int favsUserId) {

        setElement(ParamLocationURI.favs_userid.toString(),
                String.valueOf(favsUserId));
    }

}
