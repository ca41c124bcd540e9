package com.garradex.remoteapi.QueryParams;

/**
 * @name QueryParamsAPIUser
 * @description Request de l'api des gestions d'user
 */
public class QueryParamsAPIUser extends QueryParamsAPIDefault {
    public static enum ParamUserURI {
        email, pass, tw, fb, fb_token, tw_token, token, fname, lname
    }

    /**
     * L'identifiant du compte utilisateur
     *
     * @param email
     */
    public void setEmail(String email) {
        setElement(ParamUserURI.email.toString(), String.valueOf(email));
    }

    /**
     * (optionnel) Mot de passe de l'utilisateur
     *
     * @param password
     */
    public void setPassword(String password) {
        setElement(ParamUserURI.pass.toString(), String.valueOf(password));
    }

    /**
     * (optionnel) ID Twitter de l'utilisateur
     *
     * @param twitter
     */
    public void setTwitterID(String twitter) {
        setElement(ParamUserURI.tw.toString(), twitter);
    }

    /**
     * (optionnel) Token de l'utilisateur Twitter
     *
     * @param token
     */
    public void setTwitterToken(String token) {
        setElement(ParamUserURI.tw_token.toString(), token);
    }

    /**
     * (optionnel) ID Facebook de l'utilisateur
     *
     * @param facebook
     */
    public void setFacebookID(String facebook) {
        setElement(ParamUserURI.fb.toString(), facebook);
    }

    /**
     * (optionnel) Token de l'utilisateur FAcebook
     *
     * @param token
     */
    public void setFacebookToken(String token) {
        setElement(ParamUserURI.fb_token.toString(), token);
    }

    /**
     * (optionnel) Token de l'utlisateur
     *
     * @param token
     */
    public void setWgToken(String token) {
        setElement(ParamUserURI.token.toString(), token);
    }

    public void setFname(String fname) {
        setElement(ParamUserURI.fname.toString(), fname);
    }

    public void setLname(String lname) {
        setElement(ParamUserURI.lname.toString(), lname);
    }
}
