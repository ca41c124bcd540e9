package com.garradex.remoteapi.QueryParams;

/**
 * @name QueryParamsAPIUserProfile
 * @description Request de l'api du profil utilisateur
 */
public class QueryParamsAPIUserProfile extends QueryParamsAPIDefault {
    public static enum ParamUserURI {
        userid, pass
    }
    /**
     * Id du user
     *
     * @param id
     */
    public void setId(Long id) {
        setElement(ParamUserURI.userid.toString(), String.valueOf(id));
    }

    /**
     * (optionnel) Mot de passe de l'utilisateur
     *
     * @param password
     */
    public void setPassword(String password) {
        setElement(ParamUserURI.pass.toString(), String.valueOf(password));
    }
}
