/*
 * Collects the app's fixed configuration: server addresses, API endpoint URLs, the messaging
 * namespace and intent action names, push sender IDs, analytics and ad unit IDs, and image base
 * URLs. Every value is a compile-time constant built by string concatenation. Changing a domain or
 * SIMPLE_CODE changes every URL derived from it.
 */
package com.bellavex.muslimdating;

public class SimpleConstants {

    public static final String SIMPLE_CODE = "simple_muslim";
    public static final String PACKAGE = "com.bellavex.muslimdating";
    public static final String CAYIR_CODE = "simple_muslim";
    public static final String CAYIR_ROOM = "simple_muslim.g";

    /**
     * This domain includes a port, which carries into SIMPLE_URL and every endpoint built on it.
     */
    public static final String SIMPLE_DOMAIN = "profiles.example:8081";
    public static final String MELON_DOMAIN = "messaging.example";

    public static final String SIMPLE_URL = "https://" + SIMPLE_DOMAIN;
    /**
     * Each SIMPLE_API endpoint has the form SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/" + action
     * name.
     */
    public static final String SIMPLE_API_MELON_SIGNIN = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/melon_signin";
    public static final String SIMPLE_API_PROFILE_PHOTO_UPDATE = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/profile_photo_update";
    public static final String SIMPLE_API_PROFILE_UPDATE = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/profile_update";
    /**
     * Unlike the others, this one ends with a slash, so anything appended forms a further path
     * segment.
     */
    public static final String SIMPLE_API_GET_PROFILE_INFO = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/get_profile_info/";
    public static final String SIMPLE_API_SEARCH_PROFILES = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/search_profiles";
    public static final String SIMPLE_API_SEARCH_PROFILES_WITH_USERNAME = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/search_profile_with_username";
    public static final String SIMPLE_API_LATEST_PROFILES = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/latest_profiles";
    public static final String SIMPLE_API_FAVORITE_LIST = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/favorite_list";
    public static final String SIMPLE_API_FAVORITED_ME_LIST = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/favorited_me_list";
    public static final String SIMPLE_API_FAVORITE_ADD = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/favorite_add";
    public static final String SIMPLE_API_FAVORITE_DELETE = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/favorite_delete";
    public static final String SIMPLE_API_IS_FAVORITED = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/is_favorited";
    public static final String SIMPLE_API_UPDATE_LAST_SEEN = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/update_last_seen";
    public static final String SIMPLE_API_FEEDBACK_ADD = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/feedback_add";
    public static final String SIMPLE_API_NOTIFICATION_LIST = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/notification_list";
    public static final String SIMPLE_API_GET_PLACES = SIMPLE_URL + "/api/1/" + SIMPLE_CODE + "/get_places";

    /**
     * MELON endpoints have no SIMPLE_CODE segment in the path; MELON_NAMESPACE carries that value
     * separately.
     */
    public static final String MELON_URL = "https://" + MELON_DOMAIN;
    /**
     * The wss scheme means a WebSocket over TLS.
     */
    public static final String MELON_WS_URL = "wss://" + MELON_DOMAIN + "/chatsocket";
    public static final String MELON_API_CREATE_USER = MELON_URL + "/api/1/create_user";
    public static final String MELON_API_GET_USER_TOKEN = MELON_URL + "/api/1/get_user_token";
    public static final String MELON_API_UPDATE_GCM_ID_WITH_NAMESPACE = MELON_URL + "/api/1/update_gcm_id_with_namespace";
    /**
     * Same value as SIMPLE_CODE.
     */
    public static final String MELON_NAMESPACE = SIMPLE_CODE;

    public static final String GCM_SENDER_ID_MELON = "YOUR_GCM_SENDER_ID_MELON";
    public static final String GCM_SENDER_ID_MELON_NEW = "YOUR_GCM_SENDER_ID_MELON_NEW";
    public static final String GCM_SENDER_ID_SIMPLE = "YOUR_GCM_SENDER_ID_SIMPLE";

    public static final String ANALYTICS_PROPERTY_ID = "YOUR_ANALYTICS_PROPERTY_ID";

    /**
     * Prefixing PACKAGE keeps these action strings distinct from other apps' actions.
     */
    public static final String MELON_MESSAGE_TO_CLIENT = PACKAGE + ".message_to_client";
    public static final String MELON_MESSAGE_TO_SERVER = PACKAGE + ".message_to_server";
    public static final String CAYIR_MESSAGE_TO_CLIENT = PACKAGE + ".cayir_message_to_client";
    public static final String CAYIR_MESSAGE_TO_SERVER = PACKAGE + ".cayir_message_to_server";

    public static final String AD_UNIT_ID_BANNER = "YOUR_AD_UNIT_ID_BANNER";
    public static final String AD_UNIT_ID_INTERSTITIAL = "YOUR_AD_UNIT_ID_INTERSTITIAL";

    /**
     * These are profile image base URLs that a file name is appended to, as ShowProfileFragment
     * does with the username and ".jpg".
     */
    public static final String SIMPLE_IMAGE_PROFILE_50_URL = "https://media.example/apps/" + SIMPLE_CODE + "/images/profile_50/";
    public static final String SIMPLE_IMAGE_PROFILE_URL = "https://media.example/apps/" + SIMPLE_CODE + "/images/profile/";

}
