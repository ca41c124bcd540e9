package com.garradex.remoteapi.QueryParams;

/**
 * @name QueryParamsAPIUserCreate
 * @description Request de l'api de création de compte utilisateur
 */
public class QueryParamsAPIUserCreate extends QueryParamsAPIUser {

    public static enum ParamUserCreateURI {
        language, fname, lname, phone, nation, interests, keywords, town, birth, gender, married, shake_random, metric, unit, kids, ifile
    }

    /**
     * (optionnel) Langue de l'utilisateur
     *
     * @param language
     */
    public void setIdLanguage(int language) {
        setElement(ParamUserCreateURI.language.toString(), String.valueOf(language));
    }

    /**
     * (optionnel) Prenom de l'utilisateur
     *
     * @param first
     */
    public void setFirstName(String first) {
        setElement(ParamUserCreateURI.fname.toString(), first);
    }

    /**
     * (optionnel) Nom de l'utilisateur
     *
     * @param last
     */
    public void setLastName(String last) {
        setElement(ParamUserCreateURI.lname.toString(), last);
    }

    /**
     * (optionnel) Numéro de téléphone de l'utilisateur
     *
     * @param phone
     */
    public void setPhone(String phone) {
        setElement(ParamUserCreateURI.phone.toString(), phone);
    }

    /**
     * (optionnel) Nationalité de l'utilisateur
     *
     * @param nation
     */
    public void setNation(String nation) {
        setElement(ParamUserCreateURI.nation.toString(), nation);
    }

    /**
     * (optionnel) Liste des ID des centres d'intérêts, séparés par des virgules
     *
     * @param interests
     */
    @Deprecated
    public void setInterests(String interests) {
        setElement(ParamUserCreateURI.interests.toString(), interests);
    }

    /**
     * (optionnel) Mots clés de l'utilisateur
     *
     * @param keywords
     */
    @Deprecated
    public void setKeywords(String keywords) {
        setElement(ParamUserCreateURI.keywords.toString(), keywords);
    }

    /**
     * (optionnel) Ville de résidence de l'utilisateur
     *
     * @param town
     */
    public void setTown(String town) {
        setElement(ParamUserCreateURI.town.toString(), town);
    }

    /**
     * (optionnel) Naissance de l'utilisateur
     *
     * @param birth
     */
    public void setBirth(String birth) {
        setElement(ParamUserCreateURI.birth.toString(), birth);
    }

    /**
     * (optionnel) Genre de l'utilisateur
     *
     * @param gender
     */
    public void setGender(String gender) {
        setElement(ParamUserCreateURI.gender.toString(), gender);
    }

    /**
     * (optionnel) Situation matrimoniale de l'utilisateur Y | N
     *
     * @param married
     */
    public void setMarried(Boolean married) {
        setElement(ParamUserCreateURI.married.toString(), married ? "Y" : "N");
    }

    /**
     * (optionnel) Autorisation de prendre des photos aléatoires Y | N
     *
     * @param shakeRandom
     */
    public void setShakeRandom(Boolean shakeRandom) {
        setElement(ParamUserCreateURI.shake_random.toString(), shakeRandom ? "Y" : "N");
    }

    /**
     * (optionnel) 1 : système métrique, 0 miles
     *
     * @param metric
     */
    public void setMetric(int metric) {
        setElement(ParamUserCreateURI.metric.toString(), String.valueOf(metric));
    }

    /**
     * (optionnel) Unité de mesure kmh ou mph
     *
     * @param unit
     */
    public void setUnit(String unit) {
        setElement(ParamUserCreateURI.unit.toString(), String.valueOf(unit));
    }

    /**
     * (optionnel) l'image de l'utilisateur
     *
     * @param file
     */
    public void setFile(String file) {
        setElement(ParamUserCreateURI.ifile.toString(), String.valueOf(file));
    }
}
