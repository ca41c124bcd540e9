package com.garradex.remoteapi.QueryParams;

import com.garradex.model.pojo.TypePojo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @name QueryParamsAPIObject
 * @description Request de l'api des listes d'objets
 */
public class QueryParamsAPIObject extends QueryParamsAPIDefault {
    public static enum ParamObjectURI {
        limit
        // (optionnel) Limite de nombre d'objet à retourner
        , page
        // (optionnel) Numéro de la pages papillon
        , sort
        // (optionnel) Type d'ordre de tri
        , distance
        // (optionnel) Rayon de la distance
        , types
        // ACTIVITES, SORTIES, AGENDA, INSOLITE, AGENDA
        , date1
        // Date début du range
        , date2
        // Date fin du range
        , city
        // ID Ville validé
        , interests
        // Id Centres d'intérêt
        , keywords
        // KeyWords de la recherche
        , id_list
        // Identifiant de la liste personnelle
        , filter
        // Selection des types et sous types
    }

    /**
     * (optionnel) Limite de nombre d'objet à retourner
     *
     * @param limit
     */
    public void setLimit(int limit) {
        setElement(ParamObjectURI.limit.toString(), String.valueOf(limit));
    }

    /**
     * (optionnel) Numéro de la pages papillon
     *
     * @param page
     */
    public void setPage(int page) {
        setElement(ParamObjectURI.page.toString(), String.valueOf(page));
    }

    /**
     * (optionnel) Type d'ordre de tri
     *
     * @param sort
     */
    public void setSort(int sort) {
        setElement(ParamObjectURI.sort.toString(), String.valueOf(sort));
    }

    /**
     * (optionnel) Rayon de la distance
     *
     * @param distance
     */
    public void setDistance(float distance) {
        setElement(ParamObjectURI.distance.toString(), String.valueOf(distance));
    }

    /**
     * ACTIVITES, SORTIES, AGENDA, INSOLITE, AGENDA
     *
     * @param types
     */
    public void setTypes(String types) {
        setElement(ParamObjectURI.types.toString(), types);
    }

    /**
     * Date début du range
     *
     * @param date
     */
    public void setDate1(long date) {
        setElement(ParamObjectURI.date1.toString(), String.valueOf(date));
    }

    /**
     * Date fin du range
     *
     * @param date
     */
    public void setDate2(long date) {
        setElement(ParamObjectURI.date2.toString(), String.valueOf(date));
    }

    /**
     * (optionnel) ID de la ville sélectionnée
     *
     * @param city
     */
    public void setCity(String city) {
        setElement(ParamObjectURI.city.toString(), String.valueOf(city));
    }

    /**
     * ID Centres d'intérêt
     *
     * @param categoriesInter
     */
    public void setCategoriesInterests(int categoriesInter) {
        setElement(ParamObjectURI.interests.toString(),
                String.valueOf(categoriesInter));
    }

    /**
     * KeyWords de la recherche
     *
     * @param keywords
     */
    public void setKeywords(String keywords) {
        setElement(ParamObjectURI.keywords.toString(), keywords);
    }

    /**
     * Identifiant de la liste personnelle
     *
     * @param idList
     */
    public void setIdList(int idList) {
        setElement(ParamObjectURI.id_list.toString(), String.valueOf(idList));
    }

    /**
     * Selection des types et sous types
     * @param filter types et sous types, convertis au format (type;sstype_1,sstype_2|type2;sstype_1) filter=20;2391,4533,2393
     */
    public void setFilter(Map<TypePojo, Map<TypePojo, List<TypePojo>>> filter) {
        String strFilter = "";
        Set<TypePojo> keysType = filter.keySet();
        for (TypePojo type : keysType) {
            Map<TypePojo, List<TypePojo>> lstSubTypeFather = filter.get(type);
            if (lstSubTypeFather != null) {
                strFilter += type.getId() + ";";
                if (lstSubTypeFather.size() == 0) {// Pas de sous sous type a priori
                    strFilter = strFilter.substring(0, strFilter.length() - (type.getId() + ";").length());
                } else {
                    Set<TypePojo> keysSubTypeFather = lstSubTypeFather.keySet();
                    for (TypePojo subTypeFather : keysSubTypeFather) {
                        List<TypePojo> subTypes = lstSubTypeFather.get(subTypeFather);
                        if (subTypes == null) {
                            strFilter += subTypeFather.getId() + ",";
                        } else {
                            for (int i = 0; i < subTypes.size(); i++) {
                                strFilter += subTypes.get(i).getId() + ",";
                            }
                        }
                    }
                }
            } else {
                strFilter += type.getId() + ";";
            }
            if (strFilter.length() > 0 && (strFilter.charAt(strFilter.length() - 1) == ',' || strFilter.charAt(strFilter.length() - 1) == ';')) {
                strFilter = strFilter.substring(0, strFilter.length() - 1) + "|";
            }
        }
        if (!strFilter.equals("")) {
            strFilter = strFilter.substring(0, strFilter.length() - "|".length());
            setElement(ParamObjectURI.filter.toString(), strFilter);
        }
    }

    /**
     * Selection des types et sous types
     * @param filter String identifiant du filter (type;sstype_1,sstype_2|type2;sstype_1) filter=20;2391,4533,2393
     */
    public void setFilter(String filter) {
        if (!filter.equals("")) {
            setElement(ParamObjectURI.filter.toString(), filter);
        }
    }

}
