/*
 * Holds the app's server addresses, endpoint URLs, broadcast action names, namespace codes, and ad
 * and analytics ids. Each endpoint is its service base URL plus a path, and the namespace names
 * all derive from SIMPLE_CODE.
 */
package com.lannovo.bbwdatingsite;

public class SimpleConstants {
    public static final String GCM_SENDER_ID_MELON_NEW = "YOUR_GCM_SENDER_ID";
    public static final String GCM_SENDER_ID_MELON = "YOUR_GCM_SENDER_ID";
    public static final String GCM_SENDER_ID_SIMPLE = "YOUR_GCM_SENDER_ID";

    /**
     * MELON_URL and MELON_WS_URL share this domain, one over https and one over wss, so changing
     * it moves both.
     */
    public static final String MELON_DOMAIN = "msg-host.example";
    public static final String MELON_URL = "https://"+MELON_DOMAIN;
    public static final String MELON_WS_URL = "wss://"+MELON_DOMAIN+"/chatsocket";

    /**
     * Action names are prefixed with the package name, which matches PACKAGE below.
     */
    public static final String MELON_MESSAGE_TO_CLIENT = "com.lannovo.bbwdatingsite.message_to_client";
    public static final String MELON_MESSAGE_TO_SERVER = "com.lannovo.bbwdatingsite.message_to_server";

    /**
     * These strings are compile-time constants, so Java inlines them into each class that uses
     * them; after changing one, rebuild those classes too.
     */
    public static final String MELON_API_GET_USER_TOKEN = MELON_URL + "/api/1/get_user_token";
    public static final String MELON_API_CREATE_USER = MELON_URL + "/api/1/create_user";
    public static final String MELON_API_UPDATE_GCM_ID_WITH_NAMESPACE = MELON_URL+ "/api/1/update_gcm_id_with_namespace";

    public static final String CAYIR_MESSAGE_TO_CLIENT = "com.lannovo.bbwdatingsite.cayir_message_to_client";
    public static final String CAYIR_MESSAGE_TO_SERVER = "com.lannovo.bbwdatingsite.cayir_message_to_server";

    /**
     * The domain includes the port, so SIMPLE_URL and every endpoint built on it carry that port.
     */
    public static final String SIMPLE_DOMAIN = "api-host.example:8081";
    public static final String SIMPLE_URL = "https://"+SIMPLE_DOMAIN;
    public static final String SIMPLE_API_LATEST_PROFILES = SIMPLE_URL + "/api/1/simple_bbw/latest_profiles";
    public static final String SIMPLE_API_SEARCH_PROFILES = SIMPLE_URL + "/api/1/simple_bbw/search_profiles";
    public static final String SIMPLE_API_SEARCH_PROFILES_WITH_USERNAME = SIMPLE_URL + "/api/1/simple_bbw/search_profile_with_username";
    /**
     * Unlike its neighbours this ends with a slash, so callers append the rest of the path
     * directly to it.
     */
    public static final String SIMPLE_API_GET_PROFILE_INFO = SIMPLE_URL + "/api/1/simple_bbw/get_profile_info/";
    public static final String SIMPLE_API_NOTIFICATION_LIST = SIMPLE_URL + "/api/1/simple_bbw/notification_list";
    public static final String SIMPLE_API_GET_PLACES = SIMPLE_URL + "/api/1/simple_bbw/get_places";
    public static final String SIMPLE_API_PROFILE_PHOTO_UPDATE = SIMPLE_URL + "/api/1/simple_bbw/profile_photo_update";
    public static final String SIMPLE_API_PROFILE_UPDATE = SIMPLE_URL + "/api/1/simple_bbw/profile_update";
    public static final String SIMPLE_API_MELON_SIGNIN = SIMPLE_URL + "/api/1/simple_bbw/melon_signin";
    public static final String SIMPLE_API_FEEDBACK_ADD = SIMPLE_URL + "/api/1/simple_bbw/feedback_add";
    public static final String SIMPLE_API_FAVORITE_ADD = SIMPLE_URL + "/api/1/simple_bbw/favorite_add";
    public static final String SIMPLE_API_FAVORITE_DELETE = SIMPLE_URL + "/api/1/simple_bbw/favorite_delete";
    public static final String SIMPLE_API_UPDATE_LAST_SEEN = SIMPLE_URL + "/api/1/simple_bbw/update_last_seen";
    public static final String SIMPLE_API_FAVORITE_LIST = SIMPLE_URL + "/api/1/simple_bbw/favorite_list";
    public static final String SIMPLE_API_FAVORITED_ME_LIST = SIMPLE_URL + "/api/1/simple_bbw/favorited_me_list";
    public static final String SIMPLE_API_IS_FAVORITED = SIMPLE_URL + "/api/1/simple_bbw/is_favorited";

    /**
     * Both image bases end with a slash; ShowProfileFragment appends the username plus ".jpg" to
     * the full-size one.
     */
    public static final String SIMPLE_IMAGE_PROFILE_URL = "https://img-host.example/apps/simple_bbw/images/profile/";
    public static final String SIMPLE_IMAGE_PROFILE_50_URL = "https://img-host.example/apps/simple_bbw/images/profile_50/";



    /**
     * MELON_NAMESPACE, CAYIR_CODE and CAYIR_ROOM follow this value, so with "simple_bbw" the room
     * is "simple_bbw.g".
     */
    public static final String SIMPLE_CODE = "simple_bbw";
    public static final String MELON_NAMESPACE = SIMPLE_CODE;
    public static final String CAYIR_CODE = SIMPLE_CODE;
    public static final String CAYIR_ROOM = CAYIR_CODE+".g";

    public static final String PACKAGE = "com.lannovo.bbwdatingsite";

    //////////// Ads ///////////

    public static final String AD_UNIT_ID_BANNER = "YOUR_AD_UNIT_ID_BANNER";
    public static final String AD_UNIT_ID_INTERSTITIAL = "YOUR_AD_UNIT_ID_INTERSTITIAL";

    //////////// Analytics ///////

    public static final String ANALYTICS_PROPERTY_ID = ".";

}
