/*
 * Talks to the two dating backends through Ion: each public method builds a form-encoded request,
 * mostly with post, and attaches a FutureCallback that parses the JSON reply and updates the given
 * views, toasting or alerting on failure. In each callback a null result marks a failed request;
 * the exception argument is not read. Login is a chain: loginUser or melonCreateUser obtains a
 * melon token, saveMelonToken stores it with the username and calls simpleGetToken, whose callback
 * stores simple_token in default shared preferences and starts MainActivity. Profile lists share
 * profilesCallback, which fills the caller's list and refreshes its adapter, and the favorite
 * calls share setFavorited to toggle the add and delete buttons.
 */
package com.bellavex.lemonlove;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.*;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.io.IOException;
import java.util.*;

import org.json.*;

public class APIHelper {

    /**
     * Toast text used when a list or lookup request returns no result.
     */
    private static final String ERR4 = "Connection or other problems(#4)";

    /**
     * Success continues through saveMelonToken into the simple sign-in; a reply with an error key
     * toasts the message below and hides the progress bar.
     */
    public static void loginUser(Context c, ProgressBar pb, String username, String password) {
        post(c, SimpleConstants.MELON_API_GET_USER_TOKEN, "username", username, "password", password)
                .asString().setCallback(tokenCallback(c, pb, username, "Error, check your username or password."));
    }

    /**
     * tokenCallback gets no username here, so it stores the returned token as simple_token and
     * opens the home screen.
     */
    public static void simpleGetToken(Context c, ProgressBar pb, String melon_token) {
        post(c, SimpleConstants.SIMPLE_API_MELON_SIGNIN, "melon_token", melon_token)
                .asString().setCallback(tokenCallback(c, pb, null, "Error, check your username or password?"));
    }

    public static void melonCreateUser(Context c, ProgressBar pb, String username, String password, String email) {
        post(c, SimpleConstants.MELON_API_CREATE_USER, "username", username, "password", password, "email", email, "shuffle_available", "2")
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // No reply: alert and hide the progress bar; on success the bar stays visible
                // because the sign-in chain goes on.
                if (result == null) {
                    showAlert(c, "Account Creation", "Connection or other problems(#3)");
                    pb.setVisibility(View.GONE);
                } else try {
                    JSONObject jo = new JSONObject(result);
                    // A token means the account exists; saving it continues into sign-in, which
                    // hides the progress bar later.
                    if (jo.has("token")) {
                        String token = jo.getString("token");
                        toast(c, "Signup Complete!");
                        saveMelonToken(c, pb, username, token);
                    } else {
                        pb.setVisibility(View.GONE);
                        // Only username_not_available gets its own alert; any other reply without
                        // a token gets the generic one.
                        if (jo.has("error") && jo.getString("error").equals("username_not_available"))
                            showAlert(c, "Username Not Available", "Please choose another username.");
                        else
                            showAlert(c, "Account Creation", "Error occurred(#2)");
                    }
                } catch (JSONException e1) {
                    // A reply that isn't valid JSON ends the attempt with a short toast.
                    pb.setVisibility(View.GONE);
                    toast(c, "Error.");
                    e1.printStackTrace();
                }
            }
        });
    }

    public static void profileUpdate(Context c, ProgressBar pb, String simple_token, HashMap<String, String> map, Activity activity) {
        Builders.Any.B b = post(c, SimpleConstants.SIMPLE_API_PROFILE_UPDATE, "token", simple_token);
        // Only keys present in map are sent, so callers can submit a partial profile; other keys
        // in map are ignored.
        putParams(b, map, "bio", "gender", "looking_for_male", "looking_for_female", "place",
                "looking_for_age_start", "looking_for_age_end", "birth_date", "gcm_reg_id");
        // With a map given, success finishes activity when it is non-null, and only the progress
        // bar is hidden.
        b.asString().setCallback(updateCallback(c, "Profile Update", map, activity, pb));
    }

    public static void updateLastSeen(Context c, String simple_token, String melon_token) {
        // GCM registration blocks, so the whole sequence runs off the main thread.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Stays empty if registration fails; the last-seen update is then still sent,
                // without gcm_reg_id.
                String id = "";
                try {
                    id = GoogleCloudMessaging.getInstance(c).register(SimpleConstants.GCM_SENDER_ID_MELON, SimpleConstants.GCM_SENDER_ID_SIMPLE, SimpleConstants.GCM_SENDER_ID_MELON_NEW);
                } catch (IOException e) {
                    Log.d("GCM_ERROR", "error", e);
                    e.printStackTrace();
                }
                // The last-seen update carries simple_token, while the namespace registration
                // below uses melon_token.
                Builders.Any.B b = post(c, SimpleConstants.SIMPLE_API_UPDATE_LAST_SEEN, "token", simple_token);
                if (!TextUtils.isEmpty(id))
                    b.setBodyParameter("gcm_reg_id", id);
                // asString starts the request; no callback is attached, so its reply is ignored.
                b.asString();
                // The namespace registration is sent only when a real id was obtained.
                if (!TextUtils.isEmpty(id))
                    post(c, SimpleConstants.MELON_API_UPDATE_GCM_ID_WITH_NAMESPACE, "token", melon_token,
                            "namespace", SimpleConstants.MELON_NAMESPACE, "gcm_reg_id", id).asString();
                return null;
            }
        }.execute();
    }

    public static void profilePhotoUpdate(Context c, TextView textView, ProgressBar pb, String simple_token, String pic_file_path) {
        Builders.Any.B b = Ion.with(c).load(SimpleConstants.SIMPLE_API_PROFILE_PHOTO_UPDATE);
        b.setMultipartParameter("token", simple_token);
        // If the file is missing, the request carries the token alone.
        if (new File(pic_file_path).exists())
            b.setMultipartFile("photo", new File(pic_file_path));
        // map is null here, so a successful upload finishes c, which must then be an Activity; the
        // progress bar and the text view are both hidden once the reply arrives.
        b.asString().setCallback(updateCallback(c, "Profile Photo Update", null, null, pb, textView));
    }

    public static void getPlaces(Context c, String simple_token, Spinner spinner, ProfilePlaceAdapter adapter, List<ProfilePlace> list, String selected_place_code) {
        Ion.with(c).load(SimpleConstants.SIMPLE_API_GET_PLACES).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (result == null)
                    toast(c, ERR4);
                else try {
                    JSONArray a = new JSONArray(result);
                    // The list is rebuilt on each call, and index 0 is always the placeholder with
                    // code "0".
                    list.clear();
                    list.add(place("0", c.getString(R.string.choose_place)));
                    for (int i = 0; i < a.length(); i++)
                        list.add(place(a.getJSONObject(i).getString("Code"), a.getJSONObject(i).getString("Name")));
                    adapter.notifyDataSetChanged();
                    // Example: with server places A, B, C and the selected code of B, the
                    // placeholder shifts indices so chosen is 2; if a code repeats the last match
                    // wins, and with no match the selection is left as it was.
                    if (!TextUtils.isEmpty(selected_place_code)) {
                        int chosen = -1;
                        for (int i = 0; i < list.size(); i++)
                            if (list.get(i).Code.equals(selected_place_code))
                                chosen = i;
                        if (chosen != -1)
                            spinner.setSelection(chosen, false);
                    }
                } catch (JSONException e1) { fail(c, e1); }
            }
        });
    }

    public static void profileSearch(Context c, ProgressBar pb, HashMap<String, String> map, ListView listView, ResultProfileAdapter adapter, List<ResultProfile> list, Button showMoreButton) {
        Builders.Any.B b = Ion.with(c).load(SimpleConstants.SIMPLE_API_SEARCH_PROFILES);
        // A show-more button marks a follow-up page: it is hidden while loading and offset is the
        // number of profiles already held, e.g. 20 after a first page of 20, so results are
        // appended; without the button the list is cleared first.
        if (showMoreButton != null) {
            showMoreButton.setVisibility(View.GONE);
            b.setBodyParameter("offset", String.valueOf(list.size()));
        }
        putParams(b, map, "gender", "looking_for_male", "looking_for_female", "place", "birth_date_start", "birth_date_end", "looking_for_age");
        b.asString().setCallback(profilesCallback(c, pb, listView, adapter, list, showMoreButton == null, showMoreButton));
    }

    public static void latestProfiles(Context c, ProgressBar pb, ListView listView, ResultProfileAdapter adapter, List<ResultProfile> list, Button showMoreButton) {
        // Same paging rule as profileSearch, with no filter parameters.
        Builders.Any.B b = Ion.with(c).load(SimpleConstants.SIMPLE_API_LATEST_PROFILES);
        if (showMoreButton != null) {
            b.setBodyParameter("offset", String.valueOf(list.size()));
            showMoreButton.setVisibility(View.GONE);
        }
        b.asString().setCallback(profilesCallback(c, pb, listView, adapter, list, showMoreButton == null, showMoreButton));
    }

    public static void favoriteList(Context c, String token, ProgressBar pb, ListView listView, ResultProfileAdapter adapter, List<ResultProfile> list) {
        // clearFirst is false, so replies are appended to whatever the list already holds.
        post(c, SimpleConstants.SIMPLE_API_FAVORITE_LIST, "token", token)
                .asString().setCallback(profilesCallback(c, pb, listView, adapter, list, false, null));
    }

    public static void peopleFavoritedMeList(Context c, String token, ProgressBar pb, ListView listView, ResultProfileAdapter adapter, List<ResultProfile> list) {
        post(c, SimpleConstants.SIMPLE_API_FAVORITED_ME_LIST, "token", token)
                .asString().setCallback(profilesCallback(c, pb, listView, adapter, list, false, null));
    }

    public static void searchProfileWithUsername(Context c, String username_part, List<ResultProfile> list, ResultProfileAdapter adapter, ProgressBar pb) {
        // No list view is passed, so no item click handler is set.
        post(c, SimpleConstants.SIMPLE_API_SEARCH_PROFILES_WITH_USERNAME, "username", username_part)
                .asString().setCallback(profilesCallback(c, pb, null, adapter, list, false, null));
    }

    public static void addToFavorites(Context c, String token, String favorited_username, Button addButton, Button deleteButton) {
        // Success here shows the delete button and hides the add button.
        favoriteRequest(c, SimpleConstants.SIMPLE_API_FAVORITE_ADD, token, favorited_username, addButton, deleteButton, true);
    }

    public static void deleteFromFavorites(Context c, String token, String favorited_username, Button addButton, Button deleteButton) {
        favoriteRequest(c, SimpleConstants.SIMPLE_API_FAVORITE_DELETE, token, favorited_username, addButton, deleteButton, false);
    }

    public static void isFavorited(Context c, String token, String favorited_username, Button addButton, Button deleteButton) {
        post(c, SimpleConstants.SIMPLE_API_IS_FAVORITED, "token", token, "favorited_username", favorited_username)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (result == null)
                    toast(c, ERR4);
                else try {
                    // A reply without is_favorited counts as not favorited.
                    setFavorited(addButton, deleteButton, new JSONObject(result).optBoolean("is_favorited", false));
                } catch (JSONException e1) { fail(c, e1); }
            }
        });
    }

    public static void sendFeedback(SendFeedbackActivity activity, String token, String text, ProgressBar pb) {
        post(activity, SimpleConstants.SIMPLE_API_FEEDBACK_ADD, "token", token, "text", text)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The progress bar is hidden whatever the outcome.
                pb.setVisibility(View.GONE);
                if (result == null)
                    toast(activity, ERR4);
                else try {
                    // Only an explicit success of true finishes the activity.
                    if (new JSONObject(result).optBoolean("success", false)) {
                        toast(activity, "Feedback sent.");
                        activity.finish();
                    } else
                        toast(activity, "Connection or other problems(#5)");
                } catch (JSONException e1) { fail(activity, e1); }
            }
        });
    }

    public static void notificationList(Context c, String token, List<Notification> list, NotificationAdapter adapter, ProgressBar pb) {
        post(c, SimpleConstants.SIMPLE_API_NOTIFICATION_LIST, "token", token).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                pb.setVisibility(View.GONE);
                if (result == null)
                    toast(c, ERR4);
                else try {
                    JSONArray a = new JSONArray(result);
                    // Entries are appended to list; missing fields become empty strings.
                    for (int i = 0; i < a.length(); i++) {
                        JSONObject o = a.getJSONObject(i);
                        Notification n = new Notification();
                        n.Text = o.optString("text", "");
                        n.ClickType = o.optString("click_type", "");
                        n.ClickValue = o.optString("click_value", "");
                        n.CreatedAt = o.optString("created_at", "");
                        list.add(n);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e1) { fail(c, e1); }
            }
        });
    }

    public static void showProfile(Context c, String username, ImageView imageView, TextView usernameTextView, TextView bioTextView, TextView descriptionTextView) {
        // The username shows at once; the other views fill when the info reply arrives.
        usernameTextView.setText(username);
        Ion.with(c).load(SimpleConstants.SIMPLE_API_GET_PROFILE_INFO + username).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (result == null)
                    toast(c, ERR4);
                else try {
                    JSONObject jo = new JSONObject(result);
                    bioTextView.setText(jo.optString("bio", ""));
                    String birth_date = jo.optString("birth_date", ""), gender = jo.optString("gender", ""), place = jo.optString("place", "");
                    List<String> desc = new ArrayList<>();
                    // A gender other than m or f adds nothing. Example: gender f, a birth date and
                    // place X give "Female, <age>, X" using Helper's age; absent parts are
                    // skipped, so no empty items sit between commas.
                    if (gender.equals("m"))
                        desc.add(c.getString(R.string.male));
                    if (gender.equals("f"))
                        desc.add(c.getString(R.string.female));
                    if (!TextUtils.isEmpty(birth_date))
                        desc.add(Helper.BirthDateToAge(birth_date));
                    if (!TextUtils.isEmpty(place))
                        desc.add(place);
                    descriptionTextView.setText(TextUtils.join(", ", desc));
                    // Ion shows ic_launcher while the photo loads.
                    Ion.with(c).load(jo.optString("photo", "")).withBitmap().placeholder(R.drawable.ic_launcher).intoImageView(imageView);
                } catch (JSONException e1) { fail(c, e1); }
            }
        });
    }

    // username == null: simple sign-in (stores simple_token and opens MainActivity)
    private static FutureCallback<String> tokenCallback(Context c, ProgressBar pb, String username, String errorToast) {
        return new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (result == null) {
                    showAlert(c, "Login Error", "Network or other error.");
                    pb.setVisibility(View.GONE);
                } else try {
                    JSONObject jo = new JSONObject(result);
                    // Any error key, whatever its value, counts as a refused login.
                    if (jo.has("error")) {
                        pb.setVisibility(View.GONE);
                        toast(c, errorToast);
                    } else if (username != null)
                        saveMelonToken(c, pb, username, jo.getString("token"));
                    else {
                        // commit writes synchronously, so simple_token is stored before
                        // MainActivity starts.
                        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("simple_token", jo.getString("token")).commit();
                        pb.setVisibility(View.GONE);
                        Intent intent = new Intent(c, MainActivity.class);
                        // NEW_TASK allows starting from a non-activity context; CLEAR_TOP removes
                        // activities above an existing MainActivity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        c.startActivity(intent);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    pb.setVisibility(View.GONE);
                    toast(c, "Error.");
                }
            }
        };
    }

    private static void saveMelonToken(Context c, ProgressBar pb, String username, String token) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        // Token and username are committed before the exchange starts, each in its own edit.
        preferences.edit().putString("melon_token", token).commit();
        preferences.edit().putString("username", username).commit();
        simpleGetToken(c, pb, token);
    }

    // map == null: photo update (finishes the calling activity c)
    private static FutureCallback<String> updateCallback(Context c, String title, HashMap<String, String> map, Activity activity, View... hide) {
        // Views in hide are hidden before the reply is checked, so they disappear on success and
        // failure alike.
        return new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (map != null) {
                    Log.d("API UPDATE PROFILE MAP", "->" + map.toString());
                    Log.d("API UPDATE PROFILE RESULT", "->" + result);
                }
                for (View v : hide)
                    v.setVisibility(View.GONE);
                if (result == null)
                    showAlert(c, title, "Connection or other problems(#3)");
                else try {
                    // Any error key gives the generic alert and keeps the screen open.
                    if (new JSONObject(result).has("error"))
                        showAlert(c, "Error.", "Error occurred(#2)");
                    else {
                        toast(c, "Update Complete!");
                        // With no map, c itself is cast to Activity and finished; with a map,
                        // activity is finished only if non-null.
                        if (map == null)
                            ((Activity) c).finish();
                        else if (activity != null)
                            activity.finish();
                    }
                } catch (JSONException e1) {
                    showAlert(c, "Error.", "Unpredicted error.");
                    e1.printStackTrace();
                }
            }
        };
    }

    private static FutureCallback<String> profilesCallback(Context c, ProgressBar pb, ListView listView, ResultProfileAdapter adapter,
                                                           List<ResultProfile> list, boolean clearFirst, Button showMoreButton) {
        return new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The progress bar is hidden and the show-more button restored before parsing, so
                // both reset even when the request failed.
                pb.setVisibility(View.GONE);
                if (showMoreButton != null)
                    showMoreButton.setVisibility(View.VISIBLE);
                if (result == null)
                    toast(c, ERR4);
                else try {
                    JSONArray a = new JSONArray(result);
                    // True only for a first page; later pages and the favorite lists append.
                    if (clearFirst)
                        list.clear();
                    for (int i = 0; i < a.length(); i++) {
                        JSONObject o = a.getJSONObject(i);
                        ResultProfile r = new ResultProfile();
                        r.Username = o.optString("username", "");
                        r.Bio = o.optString("bio", "");
                        r.BirthDate = o.optString("birth_date", "");
                        r.Photo = o.optString("photo", "");
                        r.Place = o.optString("place", "");
                        list.add(r);
                    }
                    adapter.notifyDataSetChanged();
                    if (listView != null)
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(c, ShowProfileActivity.class);
                                intent.putExtra("username", list.get(position).Username);
                                c.startActivity(intent);
                            }
                        });
                } catch (JSONException e1) { fail(c, e1); }
            }
        };
    }

    private static void favoriteRequest(Context c, String url, String token, String favorited_username, Button addButton, Button deleteButton, boolean adding) {
        // The button the user pressed; it is shown again when the request fails or the server
        // denies it, and the other button is left unchanged.
        Button pressed = adding ? addButton : deleteButton;
        post(c, url, "token", token, "favorited_username", favorited_username).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (result == null) {
                    pressed.setVisibility(View.VISIBLE);
                    toast(c, ERR4);
                } else try {
                    // Only success of true switches the buttons: adding shows delete, removing
                    // shows add.
                    if (new JSONObject(result).optBoolean("success", false))
                        setFavorited(addButton, deleteButton, adding);
                    else
                        pressed.setVisibility(View.VISIBLE);
                } catch (JSONException e1) { fail(c, e1); }
            }
        });
    }

    private static void setFavorited(Button addButton, Button deleteButton, boolean favorited) {
        // Exactly one of the two buttons is visible afterwards.
        addButton.setVisibility(favorited ? View.GONE : View.VISIBLE);
        deleteButton.setVisibility(favorited ? View.VISIBLE : View.GONE);
    }

    private static Builders.Any.B post(Context c, String url, String... params) {
        Builders.Any.B b = Ion.with(c).load(url);
        // params must alternate key and value, e.g. ("token", t, "text", x) sets two body
        // parameters; an odd count would read past the end.
        for (int i = 0; i < params.length; i += 2)
            b.setBodyParameter(params[i], params[i + 1]);
        return b;
    }

    private static void putParams(Builders.Any.B b, HashMap<String, String> map, String... keys) {
        // Keys absent from map are skipped rather than sent empty.
        for (String key : keys)
            if (map.containsKey(key))
                b.setBodyParameter(key, map.get(key));
    }

    private static ProfilePlace place(String code, String name) {
        ProfilePlace pp = new ProfilePlace();
        pp.Code = code;
        pp.Name = name;
        return pp;
    }

    private static void toast(Context c, String text) {
        Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
    }

    private static void fail(Context c, JSONException e1) {
        // Replies that fail to parse share this toast.
        toast(c, "Connection or other problems(#5)");
        e1.printStackTrace();
    }

    private static void showAlert(Context c, String title, String message) {
        // The dialog can't be dismissed by back or outside taps; OK closes it.
        new AlertDialog.Builder(c).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", null).create().show();
    }
}
