/*
 * Collects fixed strings the app reads: API endpoints, chat server addresses, message names,
 * namespaces and account identifiers. Every SIMPLE_API endpoint is the same base followed by
 * "/api/1/", the CAYIR_CODE value and an action name, so changing CAYIR_CODE moves all of them
 * together. The base itself is repeated as text in each line rather than built from SIMPLE_URL.
 */
package com.bellavex.lemonlove;

public class SimpleConstants {
    public static final String CAYIR_CODE = "simple_melon";
    /**
     * These four names repeat the package as text instead of using PACKAGE; the CAYIR pair adds a
     * cayir_ part so they differ from the MELON pair.
     */
    public static final String CAYIR_MESSAGE_TO_SERVER = "com.bellavex.lemonlove.cayir_message_to_server";
    public static final String CAYIR_MESSAGE_TO_CLIENT = "com.bellavex.lemonlove.cayir_message_to_client";
    public static final String MELON_MESSAGE_TO_SERVER = "com.bellavex.lemonlove.message_to_server";
    public static final String MELON_MESSAGE_TO_CLIENT = "com.bellavex.lemonlove.message_to_client";
    /**
     * The SIMPLE_API endpoints below repeat this host and port as text instead of using this
     * constant, and SIMPLE_DOMAIN repeats it again without a scheme, so all must be changed
     * together.
     */
    public static final String SIMPLE_URL = "https://api.example:8081";
    public static final String SIMPLE_API_FEEDBACK_ADD = "https://api.example:8081/api/1/" + CAYIR_CODE + "/feedback_add";
    public static final String SIMPLE_API_MELON_SIGNIN = "https://api.example:8081/api/1/" + CAYIR_CODE + "/melon_signin";
    public static final String SIMPLE_API_SEARCH_PROFILES = "https://api.example:8081/api/1/" + CAYIR_CODE + "/search_profiles";
    public static final String SIMPLE_API_SEARCH_PROFILES_WITH_USERNAME = "https://api.example:8081/api/1/" + CAYIR_CODE + "/search_profile_with_username";
    public static final String SIMPLE_API_LATEST_PROFILES = "https://api.example:8081/api/1/" + CAYIR_CODE + "/latest_profiles";
    public static final String SIMPLE_API_PROFILE_PHOTO_UPDATE = "https://api.example:8081/api/1/" + CAYIR_CODE + "/profile_photo_update";
    public static final String SIMPLE_API_UPDATE_LAST_SEEN = "https://api.example:8081/api/1/" + CAYIR_CODE + "/update_last_seen";
    public static final String SIMPLE_API_NOTIFICATION_LIST = "https://api.example:8081/api/1/" + CAYIR_CODE + "/notification_list";
    public static final String SIMPLE_API_PROFILE_UPDATE = "https://api.example:8081/api/1/" + CAYIR_CODE + "/profile_update";
    public static final String SIMPLE_API_FAVORITE_LIST = "https://api.example:8081/api/1/" + CAYIR_CODE + "/favorite_list";
    public static final String SIMPLE_API_FAVORITED_ME_LIST = "https://api.example:8081/api/1/" + CAYIR_CODE + "/favorited_me_list";
    public static final String SIMPLE_API_IS_FAVORITED = "https://api.example:8081/api/1/" + CAYIR_CODE + "/is_favorited";
    public static final String SIMPLE_API_FAVORITE_ADD = "https://api.example:8081/api/1/" + CAYIR_CODE + "/favorite_add";
    public static final String SIMPLE_API_FAVORITE_DELETE = "https://api.example:8081/api/1/" + CAYIR_CODE + "/favorite_delete";
    public static final String SIMPLE_API_GET_PLACES = "https://api.example:8081/api/1/" + CAYIR_CODE + "/get_places";

    /**
     * Ends with a slash so a caller can append a path part; the two image prefixes below end the
     * same way, and ShowProfileFragment appends a username and ".jpg" to the first.
     */
    public static final String SIMPLE_API_GET_PROFILE_INFO = "https://api.example:8081/api/1/" + CAYIR_CODE + "/get_profile_info/";
    public static final String SIMPLE_IMAGE_PROFILE_URL = "https://media.example/apps/" + CAYIR_CODE + "/images/profile/";
    public static final String SIMPLE_IMAGE_PROFILE_50_URL = "https://media.example/apps/" + CAYIR_CODE + "/images/profile_50/";
    /**
     * Same value as CAYIR_CODE; the tests use it as the namespace for stub server lookups.
     */
    public static final String SIMPLE_CODE = CAYIR_CODE;
    /**
     * Built from CAYIR_CODE with a ".g" suffix, so it changes along with it.
     */
    public static final String CAYIR_ROOM = CAYIR_CODE + ".g";
    public static final String MELON_URL = "https://chat.example";
    public static final String MELON_WS_URL = "wss://chat.example/chatsocket";
    /**
     * These three do build on MELON_URL, unlike the SIMPLE_API endpoints.
     */
    public static final String MELON_API_GET_USER_TOKEN = MELON_URL + "/api/1/get_user_token";
    public static final String MELON_API_CREATE_USER = MELON_URL + "/api/1/create_user";
    public static final String MELON_API_UPDATE_GCM_ID_WITH_NAMESPACE = MELON_URL + "/api/1/update_gcm_id_with_namespace";

    /**
     * Repeats the host of MELON_URL and MELON_WS_URL without a scheme, so it must change with
     * them.
     */
    public static final String MELON_DOMAIN = "chat.example";
    /**
     * Holds the same text as CAYIR_CODE but as its own literal, so changing one leaves the other
     * as it was.
     */
    public static final String MELON_NAMESPACE = "simple_melon";
    public static final String SIMPLE_DOMAIN = "api.example:8081";
    public static final String PACKAGE = "com.bellavex.lemonlove";
    public static final String GCM_SENDER_ID_MELON = "YOUR_GCM_SENDER_ID_MELON";
    public static final String GCM_SENDER_ID_SIMPLE = "YOUR_GCM_SENDER_ID_SIMPLE";
    public static final String GCM_SENDER_ID_MELON_NEW = "YOUR_GCM_SENDER_ID_MELON_NEW";

    public static final String AD_UNIT_ID_INTERSTITIAL = "YOUR_AD_UNIT_ID_INTERSTITIAL";
    public static final String AD_UNIT_ID_BANNER = "YOUR_AD_UNIT_ID_BANNER";

    /**
     * The tracking ID of your app, found in your account, under "Property" >
     * "Tracking Info" > "Tracking Code".
     */
    public static final String ANALYTICS_PROPERTY_ID = "YOUR_ANALYTICS_PROPERTY_ID";
}
