package com.garradex.remoteapi.QueryParams;

/**
 * @name APIFunction
 * @description Classe enum generalement utlisé pour les function de l'API CINQ
 */
public enum APIFunction {
    /**
     * @see get_vars_n_const Variables et constantes de l'application
     * @see get_teaser Teaser de l'appli
     * @see get_list_object Liste des objets
     * @see get_home HOME
     * @see get_favs FAVORIS
     * @see get_act ACTIVITES
     * @see get_cult SORTIES
     * @see get_pois LIEUXPOI
     * @see get_restos RESTAURANTS
     * @see get_lodging HEBERGEMENT
     * @see get_others DIVERS
     * @see get_details FICHE
     * @see get_local LOCAL
     * @see put_rate NOTE OBJET
     * @see put_favs Favoris Ajouts et Suppression
     * @see send_report Envoi d'un report
     * @see log_action Action 700
     * @see login Connexion
     * @see get_profile Profil utilisateur
     * @see send_pwd Envoi du mot de passe
     * @see create_profile Création de compte
     * @see update_profile Modification de compte
     * @see clear_profile Suppression de compte
     * @see delete_favs Suppression des favoris de cet utilisateur
     * @see get_locations LIEUXUTIL
     * @see get_providers Distributeur
     * @see sharing Partage
     * @see posts_subscription Abonnement aux posts
     * @see posts_unsubscribe Désabonnement aux posts
     */
    get_vars_n_const,
    get_teaser,
    get_list_object,
    get_home,
    get_favs,
    get_act,
    get_cult,
    get_pois,
    get_restos,
    get_lodging,
    get_others,
    get_details,
    get_local,
    put_rate,
    put_favs,
    send_report,
    log_action,
    login,
    get_profile,
    send_pwd,
    create_profile,
    update_profile,
    clear_profile,
    delete_favs,
    get_locations,
    get_providers,
    sharing,
    posts_subscription,
    posts_unsubscribe

}
