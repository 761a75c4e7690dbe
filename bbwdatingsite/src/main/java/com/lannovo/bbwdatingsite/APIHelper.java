/*
 * Wraps each server request the app makes as one static call. Each method builds an Ion request
 * for a URL constant, adds body or multipart parameters and hands the string reply to a callback
 * object, along with the views, lists and adapters it will update. Calls return at once and all UI
 * changes happen later in those callbacks. Login, token exchange and account creation also pass
 * the default SharedPreferences, so their callbacks can store what the server returns. The paged
 * list calls take the shared result list and work out their "offset" from its current size.
 */
package com.lannovo.bbwdatingsite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class APIHelper {

    /**
     * Only these keys are copied from the caller's map into a profile update request. Any other
     * key in the map is not sent.
     */
    private static final String[] PROFILE_FIELDS = {"bio", "gender", "looking_for_male", "looking_for_female", "place",
            "looking_for_age_start", "looking_for_age_end", "birth_date", "gcm_reg_id"};
    /**
     * Only these keys are forwarded from the caller's map into a profile search request.
     */
    private static final String[] SEARCH_FIELDS = {"gender", "looking_for_male", "looking_for_female", "place",
            "birth_date_start", "birth_date_end", "looking_for_age"};

    /**
     * Posts the credentials. The callback gets the username and the preferences so it can save the
     * result and continue the sign-in.
     */
    public static void loginUser(Context c, ProgressBar progressBarCenter, String username, String password) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        Ion.with(c).load(SimpleConstants.MELON_API_GET_USER_TOKEN)
                .setBodyParameter("username", username)
                .setBodyParameter("password", password)
                .asString().setCallback(new LoginUserCallback(c, progressBarCenter, sharedPreferences, username));
    }

    /**
     * Sends the "melon_token" to the sign-in endpoint. The callback gets the preferences so it can
     * store what comes back.
     */
    public static void simpleGetToken(Context c, ProgressBar progressBarCenter, String melon_token) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        Ion.with(c).load(SimpleConstants.SIMPLE_API_MELON_SIGNIN)
                .setBodyParameter("melon_token", melon_token)
                .asString().setCallback(new SimpleGetTokenCallback(c, progressBarCenter, sharedPreferences));
    }

    /**
     * Registers an account with username, password and email, plus a "shuffle_available" value
     * that is the same on every call.
     */
    public static void melonCreateUser(Context c, ProgressBar progressBarCenter, String username, String password, String email) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        Ion.with(c).load(SimpleConstants.MELON_API_CREATE_USER)
                .setBodyParameter("username", username)
                .setBodyParameter("password", password)
                .setBodyParameter("email", email)
                .setBodyParameter("shuffle_available", "2")
                .asString().setCallback(new MelonCreateUserCallback(c, progressBarCenter, sharedPreferences, username));
    }

    /**
     * Sends the token plus whichever PROFILE_FIELDS keys the map holds, in the order of that
     * array, not the map. The callback receives the whole map.
     */
    public static void profileUpdate(Context c, ProgressBar progressBarCenter, String simple_token, HashMap<String, String> map, Activity activity) {
        Builders.Any.B b = Ion.with(c).load(SimpleConstants.SIMPLE_API_PROFILE_UPDATE);
        b.setBodyParameter("token", simple_token);
        // For example, a map of {bio, place, foo} sends token, bio and place. The key foo is
        // dropped because it is not in PROFILE_FIELDS.
        for (String field : PROFILE_FIELDS) {
            if (map.containsKey(field)) {
                b.setBodyParameter(field, map.get(field));
            }
        }
        b.asString().setCallback(new ProfileUpdateCallback(map, c, progressBarCenter, activity));
    }

    /**
     * Does not build a request here; the work is handed to a task object given both tokens.
     */
    public static void updateLastSeen(Context c, String simple_token, String melon_token) {
        new UpdateLastSeenTask(c, simple_token, melon_token).execute();
    }

    /**
     * Sends the token and the photo as a multipart request. The callback gets the progress bar and
     * the text view to report the outcome.
     */
    public static void profilePhotoUpdate(Context c, TextView textView, ProgressBar progressBarCenter, String simple_token, String pic_file_path) {
        Builders.Any.M b = Ion.with(c).load(SimpleConstants.SIMPLE_API_PROFILE_PHOTO_UPDATE).setMultipartParameter("token", simple_token);
        File file = new File(pic_file_path);
        // If no file exists at the path, no "photo" part is added and the request goes out with
        // the token alone.
        if (file.exists()) {
            b.setMultipartFile("photo", file);
        }
        b.asString().setCallback(new ProfilePhotoUpdateCallback(progressBarCenter, textView, c));
    }

    /**
     * Requests the place list with no body parameters. The callback fills the given list and
     * adapter and uses selected_place_code and the spinner to show the current choice.
     */
    public static void getPlaces(Context c, String simple_token, Spinner spinner, ProfilePlaceAdapter profilePlaceAdapter, List<ProfilePlace> profilePlaceList, String selected_place_code) {
        Ion.with(c).load(SimpleConstants.SIMPLE_API_GET_PLACES).asString()
                .setCallback(new GetPlacesCallback(c, profilePlaceList, profilePlaceAdapter, selected_place_code, spinner));
    }

    /**
     * A null showMoreButton means a first-page search. A non-null one means "load more": results
     * are appended after those already in resultProfileList.
     */
    public static void profileSearch(Context c, ProgressBar progressBar, HashMap<String, String> map, ListView listView, ResultProfileAdapter resultProfileAdapter, List<ResultProfile> resultProfileList, Button showMoreButton) {
        Builders.Any.B b = Ion.with(c).load(SimpleConstants.SIMPLE_API_SEARCH_PROFILES);
        // The button is hidden while the request runs and its callback receives it. The offset is
        // the number of results already held: with 20 profiles shown, "offset" is "20".
        if (showMoreButton != null) {
            showMoreButton.setVisibility(View.GONE);
            b.setBodyParameter("offset", String.valueOf(resultProfileList.size()));
        }
        for (String field : SEARCH_FIELDS) {
            if (map.containsKey(field)) {
                b.setBodyParameter(field, map.get(field));
            }
        }
        b.asString().setCallback(new ProfileSearchCallback(progressBar, showMoreButton, c, resultProfileList, resultProfileAdapter, listView));
    }

    /**
     * Pages the same way as profileSearch: a non-null showMoreButton sends the current list size
     * as "offset" and hides the button, and a null one loads the first page.
     */
    public static void latestProfiles(Context c, ProgressBar progressBar, ListView listView, ResultProfileAdapter resultProfileAdapter, List<ResultProfile> resultProfileList, Button showMoreButton) {
        Builders.Any.B b = Ion.with(c).load(SimpleConstants.SIMPLE_API_LATEST_PROFILES);
        if (showMoreButton != null) {
            b.setBodyParameter("offset", String.valueOf(resultProfileList.size()));
            showMoreButton.setVisibility(View.GONE);
        }
        b.asString().setCallback(new LatestProfilesCallback(progressBar, showMoreButton, c, resultProfileList, resultProfileAdapter, listView));
    }

    /**
     * Fetches the favorites of the user who owns the token into the shared list and adapter.
     */
    public static void favoriteList(Context c, String token, ProgressBar progressBar, ListView listView, ResultProfileAdapter resultProfileAdapter, List<ResultProfile> resultProfileList) {
        Ion.with(c).load(SimpleConstants.SIMPLE_API_FAVORITE_LIST).setBodyParameter("token", token)
                .asString().setCallback(new FavoriteListCallback(progressBar, c, resultProfileList, resultProfileAdapter, listView));
    }

    /**
     * Fetches the users who favorited the token's owner into the shared list and adapter.
     */
    public static void peopleFavoritedMeList(Context c, String token, ProgressBar progressBar, ListView listView, ResultProfileAdapter resultProfileAdapter, List<ResultProfile> resultProfileList) {
        Ion.with(c).load(SimpleConstants.SIMPLE_API_FAVORITED_ME_LIST).setBodyParameter("token", token)
                .asString().setCallback(new PeopleFavoritedMeListCallback(progressBar, c, resultProfileList, resultProfileAdapter, listView));
    }

    /**
     * The callback swaps the two buttons' visibility depending on the reply.
     */
    public static void addToFavorites(Context c, String token, String favorited_username, Button addToFavoritesButton, Button deleteFromFavoritesButton) {
        Ion.with(c).load(SimpleConstants.SIMPLE_API_FAVORITE_ADD)
                .setBodyParameter("token", token)
                .setBodyParameter("favorited_username", favorited_username)
                .asString().setCallback(new AddToFavoritesCallback(addToFavoritesButton, c, deleteFromFavoritesButton));
    }

    /**
     * The buttons are passed to DeleteFromFavoritesCallback in the order its constructor takes
     * them, delete button first.
     */
    public static void deleteFromFavorites(Context c, String token, String favorited_username, Button addToFavoritesButton, Button deleteFromFavoritesButton) {
        Ion.with(c).load(SimpleConstants.SIMPLE_API_FAVORITE_DELETE)
                .setBodyParameter("token", token)
                .setBodyParameter("favorited_username", favorited_username)
                .asString().setCallback(new DeleteFromFavoritesCallback(deleteFromFavoritesButton, c, addToFavoritesButton));
    }

    /**
     * Asks whether the user has already favorited this profile. The callback decides which of the
     * two buttons to show.
     */
    public static void isFavorited(Context c, String token, String favorited_username, Button addToFavoritesButton, Button deleteFromFavoritesButton) {
        Ion.with(c).load(SimpleConstants.SIMPLE_API_IS_FAVORITED)
                .setBodyParameter("token", token)
                .setBodyParameter("favorited_username", favorited_username)
                .asString().setCallback(new IsFavoritedCallback(c, addToFavoritesButton, deleteFromFavoritesButton));
    }

    /**
     * Uses the activity itself as the Ion context, and the callback gets the activity so it can
     * act on it when the reply arrives.
     */
    public static void sendFeedback(SendFeedbackActivity activity, String token, String text, ProgressBar progressBar) {
        Ion.with(activity).load(SimpleConstants.SIMPLE_API_FEEDBACK_ADD)
                .setBodyParameter("token", token)
                .setBodyParameter("text", text)
                .asString().setCallback(new SendFeedbackCallback(progressBar, activity));
    }

    /**
     * Searches by part of a username without a token. Matches go into the shared list and adapter.
     */
    public static void searchProfileWithUsername(Context c, String username_part, List<ResultProfile> resultProfileList, ResultProfileAdapter resultProfileAdapter, ProgressBar progressBar) {
        Ion.with(c).load(SimpleConstants.SIMPLE_API_SEARCH_PROFILES_WITH_USERNAME).setBodyParameter("username", username_part)
                .asString().setCallback(new SearchProfileWithUsernameCallback(progressBar, c, resultProfileList, resultProfileAdapter));
    }

    /**
     * Loads the token owner's notifications into the given list and adapter.
     */
    public static void notificationList(Context c, String token, List<Notification> notificationList, NotificationAdapter notificationAdapter, ProgressBar progressBar) {
        Ion.with(c).load(SimpleConstants.SIMPLE_API_NOTIFICATION_LIST).setBodyParameter("token", token)
                .asString().setCallback(new NotificationListCallback(progressBar, c, notificationList, notificationAdapter));
    }

    /**
     * Sets the username at once, before the request, so the name shows even if the request fails.
     */
    public static void showProfile(Context c, String username, ImageView imageView, TextView usernameTextView, TextView bioTextView, TextView descriptionTextView) {
        usernameTextView.setText(username);
        // The username is appended straight onto the URL constant to form the request path.
        Ion.with(c).load(SimpleConstants.SIMPLE_API_GET_PROFILE_INFO + username).asString()
                .setCallback(new ShowProfileCallback(c, bioTextView, descriptionTextView, imageView));
    }

    /**
     * Builds a dialog that cannot be cancelled, so only OK closes it. The OK listener does nothing
     * because a positive button already closes the dialog.
     */
    static void showAlert(Context c, String title, String message) {
        new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new AlertOkClickListener())
                .create().show();
    }
}
