/*
 * Wraps each call to two backends as a static method that posts form parameters with Ion and
 * handles the reply in a callback, updating the views passed in. One backend is a chat service
 * that issues the account token; the other is a profiles service. Sign-in chains: loginUser or
 * melonCreateUser stores "melon_token" and "username" in the default shared preferences, then
 * simpleGetToken trades that token for "simple_token" and starts MainActivity. The remaining
 * methods take one of those tokens. A null reply is treated as a failed request and gets a toast
 * or an alert, and a reply that doesn't parse as the expected JSON ends in the catch branch.
 */
package com.lannovo.muslimdatingsite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIHelper {

    /**
     * Asks the chat service for the account token. On success it stores the token with the
     * username and chains to simpleGetToken, leaving the progress bar visible until that second
     * call ends.
     */
    public static void loginUser(final Context c, final ProgressBar progressBarCenter, final String username, String password) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);

        Ion.with(c)
                .load("https://chat-api.example/api/1/get_user_token")
                .setBodyParameter("username", username)
                .setBodyParameter("password", password)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        // Ion hands the callback a null string when the request failed, so null
                        // covers network errors whatever e holds.
                        if (s == null) {
                            APIHelper.showAlert(c, "Login Error", "Network or other error.");
                            progressBarCenter.setVisibility(View.GONE);
                        } else {
                            JSONObject jo;
                            try {
                                jo = new JSONObject(s);
                                // A JSON reply with an "error" key means the credentials were
                                // refused; nothing is stored, so the form can be used again.
                                if (jo.has("error")) {
                                    progressBarCenter.setVisibility(View.GONE);
                                    Toast.makeText(c, "Error, check your username or password.", Toast.LENGTH_SHORT).show();
                                } else {
                                    String token = jo.getString("token");
                                    // commit writes synchronously, so simpleGetToken and any later
                                    // reader already see the token.
                                    sharedPreferences.edit().putString("melon_token", token).commit();
                                    sharedPreferences.edit().putString("username", username).commit();

                                    // The progress bar stays visible here; simpleGetToken hides it
                                    // on each of its outcomes.
                                    APIHelper.simpleGetToken(c, progressBarCenter, token);
                                }
                            } catch (JSONException e1) {
                                // Reached when the reply isn't a JSON object, or has no "error"
                                // and no "token" field.
                                e1.printStackTrace();
                                progressBarCenter.setVisibility(View.GONE);
                                Toast.makeText(c, "Error.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Trades the chat token for the profiles token and, on success, opens MainActivity; this is
     * the second step of both login and sign-up.
     */
    public static void simpleGetToken(final Context c, final ProgressBar progressBarCenter, String melon_token) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);

        Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/melon_signin")
                .setBodyParameter("melon_token", melon_token)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        if (s == null) {
                            APIHelper.showAlert(c, "Login Error", "Network or other error.");
                            progressBarCenter.setVisibility(View.GONE);
                        } else {
                            JSONObject jo;
                            try {
                                jo = new JSONObject(s);
                                if (jo.has("error")) {
                                    progressBarCenter.setVisibility(View.GONE);
                                    Toast.makeText(c, "Error, check your username or password?", Toast.LENGTH_SHORT).show();
                                } else {
                                    String token = jo.getString("token");
                                    // Stored before the home screen is started, so that screen can
                                    // already read it.
                                    sharedPreferences.edit().putString("simple_token", token).commit();

                                    progressBarCenter.setVisibility(View.GONE);
                                    Intent intent = new Intent(c, MainActivity.class);
                                    // CLEAR_TOP removes activities above an existing MainActivity,
                                    // and NEW_TASK lets the start work from a context that isn't
                                    // an activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    c.startActivity(intent);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                progressBarCenter.setVisibility(View.GONE);
                                Toast.makeText(c, "Error.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Creates the account on the chat service. A reply with a token counts as signed in and
     * follows the same path as loginUser: the token and username are stored, then simpleGetToken
     * runs.
     */
    public static void melonCreateUser(final Context c, final ProgressBar progressBarCenter, final String username, String password, String email) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        Ion.with(c)
                .load("https://chat-api.example/api/1/create_user")
                .setBodyParameter("username", username)
                .setBodyParameter("password", password)
                .setBodyParameter("email", email)
                .setBodyParameter("shuffle_available", "2")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        if (s == null) {
                            APIHelper.showAlert(c, "Account Creation", "Connection or other problems(#3)");
                            progressBarCenter.setVisibility(View.GONE);
                        } else {
                            try {
                                JSONObject jo = new JSONObject(s);
                                // Success is judged by the presence of "token", not by the absence
                                // of "error".
                                if (jo.has("token")) {
                                    String token = jo.getString("token");
                                    Toast.makeText(c, "Signup Complete!", Toast.LENGTH_SHORT).show();
                                    sharedPreferences.edit().putString("melon_token", token).commit();
                                    sharedPreferences.edit().putString("username", username).commit();

                                    APIHelper.simpleGetToken(c, progressBarCenter, token);
                                } else {
                                    // Hidden before either alert, so the form is usable again.
                                    progressBarCenter.setVisibility(View.GONE);
                                    if (jo.has("error")) {
                                        // Only the username_not_available error gets its own
                                        // message; any other reply without a token gets the
                                        // generic alert.
                                        if (jo.getString("error").equals("username_not_available")) {
                                            APIHelper.showAlert(c, "Username Not Available", "Please choose another username.");
                                            // Returns so that the generic alert below isn't shown
                                            // as well.
                                            return;
                                        }
                                    }
                                    APIHelper.showAlert(c, "Account Creation", "Error occurred(#2)");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                progressBarCenter.setVisibility(View.GONE);
                                Toast.makeText(c, "Error.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Sends only the known profile fields present in map: bio, gender, both looking-for flags,
     * place, the two age bounds, birth date and push id. Any other key is ignored, and an empty
     * map sends just the token. On success it hides the bar, shows "Update Complete!" and finishes
     * activity if one was given.
     */
    public static void profileUpdate(final Context c, final ProgressBar progressBarCenter, String simple_token, final HashMap<String, String> map, final Activity activity) {
        // Body parameters are added to this builder one at a time, so it is held in a variable
        // while the optional fields are checked.
        Builders.Any.U b = Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/profile_update")
                .setBodyParameter("token", simple_token);
        if (map.containsKey("bio")) {
            b.setBodyParameter("bio", map.get("bio"));
        }
        if (map.containsKey("gender")) {
            b.setBodyParameter("gender", map.get("gender"));
        }
        if (map.containsKey("looking_for_male")) {
            b.setBodyParameter("looking_for_male", map.get("looking_for_male"));
        }
        if (map.containsKey("looking_for_female")) {
            b.setBodyParameter("looking_for_female", map.get("looking_for_female"));
        }
        if (map.containsKey("place")) {
            b.setBodyParameter("place", map.get("place"));
        }
        if (map.containsKey("looking_for_age_start")) {
            b.setBodyParameter("looking_for_age_start", map.get("looking_for_age_start"));
        }
        if (map.containsKey("looking_for_age_end")) {
            b.setBodyParameter("looking_for_age_end", map.get("looking_for_age_end"));
        }
        if (map.containsKey("birth_date")) {
            b.setBodyParameter("birth_date", map.get("birth_date"));
        }
        if (map.containsKey("gcm_reg_id")) {
            b.setBodyParameter("gcm_reg_id", map.get("gcm_reg_id"));
        }

        b.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        Log.d("API UPDATE PROFILE MAP", "->" + map.toString());
                        Log.d("API UPDATE PROFILE RESULT", "->" + s);
                        if (s == null) {
                            showAlert(c, "Profile Update", "Connection or other problems(#3)");
                            progressBarCenter.setVisibility(View.GONE);
                        } else {
                            try {
                                JSONObject jo = new JSONObject(s);
                                // Any JSON object without "error" counts as success.
                                if (jo.has("error")) {
                                    showAlert(c, "Error.", "Error occurred(#2)");
                                    progressBarCenter.setVisibility(View.GONE);
                                } else {
                                    progressBarCenter.setVisibility(View.GONE);
                                    Toast.makeText(c, "Update Complete!", Toast.LENGTH_SHORT).show();
                                    // A null activity skips finishing, for callers that have no
                                    // screen to close.
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            } catch (JSONException e1) {
                                showAlert(c, "Error.", "Unpredicted error.");
                                progressBarCenter.setVisibility(View.GONE);
                                e1.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Runs in an AsyncTask because GoogleCloudMessaging.register blocks and can't run on the main
     * thread. The last-seen request goes out even when registration fails, just without the id.
     */
    public static void updateLastSeen(final Context c, final String simple_token, final String melon_token) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(c);
                // Stays empty when registration throws, which drops the gcm_reg_id parameter and
                // skips the chat-service call below.
                String gcm_reg_id = "";
                try {
                    gcm_reg_id = gcm.register("GCM_SENDER_ID_1", "GCM_SENDER_ID_2", "GCM_SENDER_ID_3");
                } catch (IOException e) {
                    Log.d("GCM_ERROR", "error", e);
                    e.printStackTrace();
                }

                Builders.Any.U b = Ion.with(c)
                        .load("https://profiles-api.example:8081/api/1/simple_muslim/update_last_seen")
                        .setBodyParameter("token", simple_token);
                if (!TextUtils.isEmpty(gcm_reg_id)) {
                    b.setBodyParameter("gcm_reg_id", gcm_reg_id);
                }

                // The reply is ignored; this request exists only to be recorded on the server.
                b.asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String s) {

                            }
                        });

                // Unlike the call above, this one uses the melon token and a fixed namespace, and
                // it is sent without any callback.
                if (!TextUtils.isEmpty(gcm_reg_id)) {
                    // also register the GCM id with the chat service
                    Ion.with(c)
                            .load("https://chat-api.example/api/1/update_gcm_id_with_namespace")
                            .setBodyParameter("token", melon_token)
                            .setBodyParameter("namespace", "simple_muslim")
                            .setBodyParameter("gcm_reg_id", gcm_reg_id)
                            .asString();
                }

                return null;
            }
        }.execute();
    }

    /**
     * Uploads the photo at pic_file_path as a multipart form. The context must be an Activity,
     * because success finishes it through a cast.
     */
    public static void profilePhotoUpdate(final Context c, final TextView textView, final ProgressBar progressBarCenter, String simple_token, String pic_file_path) {
        Builders.Any.M b = Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/profile_photo_update")
                .setMultipartParameter("token", simple_token);

        File file = new File(pic_file_path);

        // A missing file sends only the token, with no photo part.
        if (file.exists()) {
            b.setMultipartFile("photo", new File(pic_file_path));
        }

        b.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        // Both the bar and the status text are hidden whatever the outcome, before
                        // the reply is examined.
                        progressBarCenter.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        if (s == null) {
                            showAlert(c, "Profile Photo Update", "Connection or other problems(#3)");
                        } else {
                            try {
                                JSONObject jo = new JSONObject(s);
                                if (jo.has("error")) {
                                    showAlert(c, "Error.", "Error occurred(#2)");
                                } else {
                                    Toast.makeText(c, "Update Complete!", Toast.LENGTH_SHORT).show();
                                    ((Activity) c).finish();
                                }
                            } catch (JSONException e1) {
                                showAlert(c, "Error.", "Unpredicted error.");
                                e1.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Fills profilePlaceList with a choose-place entry at index 0, followed by the server's places
     * in reply order. It then notifies the adapter and selects selected_place_code if the list
     * contains it.
     */
    public static void getPlaces(final Context c, String simple_token, final Spinner spinner, final ProfilePlaceAdapter profilePlaceAdapter, final List<ProfilePlace> profilePlaceList, final String selected_place_code) {
        Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/get_places")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        if (s == null) {
                            Toast.makeText(c, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(s);
                                int length = jsonArray.length();
                                // The list is cleared only after the reply has parsed as an array,
                                // so a reply that isn't an array keeps the old list.
                                profilePlaceList.clear();
                                ProfilePlace pp = new ProfilePlace();
                                // The placeholder has code "0" and sits at index 0, so server
                                // places start at index 1.
                                pp.Code = "0";
                                pp.Name = c.getString(R.string.choose_place);
                                profilePlaceList.add(pp);
                                for (int i = 0; i < length; i++) {
                                    ProfilePlace pp1 = new ProfilePlace();
                                    pp1.Code = jsonArray.getJSONObject(i).getString("Code");
                                    pp1.Name = jsonArray.getJSONObject(i).getString("Name");

                                    profilePlaceList.add(pp1);
                                }
                                profilePlaceAdapter.notifyDataSetChanged();
                                // An empty or null code leaves the spinner's selection as it is.
                                if (!TextUtils.isEmpty(selected_place_code)) {
                                    int chosen_index = -1;
                                    // There is no break, so with duplicate codes the last match
                                    // wins; e.g. codes [0, ber, ber] searched for "ber" select
                                    // index 2.
                                    for (int i = 0; i < profilePlaceList.size(); i++) {
                                        if (profilePlaceList.get(i).Code.equals(selected_place_code)) {
                                            chosen_index = i;
                                        }
                                    }
                                    if (chosen_index != -1) {
                                        // false selects without animating.
                                        spinner.setSelection(chosen_index, false);
                                    }
                                }
                            } catch (JSONException e1) {
                                Toast.makeText(c, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                e1.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * showMoreButton doubles as the mode. Null means a new search that replaces the list. Non-null
     * means the next page, whose offset is the number of results already held. Only filter keys
     * present in map are sent.
     */
    public static void profileSearch(final Context c, final ProgressBar progressBar, final HashMap<String, String> map, final ListView listView, final ResultProfileAdapter resultProfileAdapter, final List<ResultProfile> resultProfileList, final Button showMoreButton) {
        Builders.Any.B b = Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/search_profiles");

        if (showMoreButton != null) {
            showMoreButton.setVisibility(View.GONE);
            // E.g. with 20 results shown, offset "20" is sent and the reply is appended after
            // them.
            b.setBodyParameter("offset", String.valueOf(resultProfileList.size()));
        }

        if (map.containsKey("gender")) {
            b.setBodyParameter("gender", map.get("gender"));
        }
        if (map.containsKey("looking_for_male")) {
            b.setBodyParameter("looking_for_male", map.get("looking_for_male"));
        }
        if (map.containsKey("looking_for_female")) {
            b.setBodyParameter("looking_for_female", map.get("looking_for_female"));
        }
        if (map.containsKey("place")) {
            b.setBodyParameter("place", map.get("place"));
        }
        if (map.containsKey("birth_date_start")) {
            b.setBodyParameter("birth_date_start", map.get("birth_date_start"));
        }
        if (map.containsKey("birth_date_end")) {
            b.setBodyParameter("birth_date_end", map.get("birth_date_end"));
        }
        if (map.containsKey("looking_for_age")) {
            b.setBodyParameter("looking_for_age", map.get("looking_for_age"));
        }

        b.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        // The bar is hidden and the button restored on every outcome, so a failed
                        // page can be asked for again.
                        progressBar.setVisibility(View.GONE);
                        if (showMoreButton != null) {
                            showMoreButton.setVisibility(View.VISIBLE);
                        }
                        if (s == null) {
                            Toast.makeText(c, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(s);
                                int length = jsonArray.length();
                                // Clearing here, rather than before the request, keeps the old
                                // results on screen until new ones arrive.
                                if (showMoreButton == null) {
                                    resultProfileList.clear();
                                }
                                for (int i = 0; i < length; i++) {
                                    ResultProfile r = new ResultProfile();
                                    // optString with "" defaults lets entries that lack a field
                                    // through, while an entry that isn't an object throws and ends
                                    // the loop.
                                    r.Username = jsonArray.getJSONObject(i).optString("username", "");
                                    r.Bio = jsonArray.getJSONObject(i).optString("bio", "");
                                    r.BirthDate = jsonArray.getJSONObject(i).optString("birth_date", "");
                                    r.Photo = jsonArray.getJSONObject(i).optString("photo", "");
                                    r.Place = jsonArray.getJSONObject(i).optString("place", "");
                                    resultProfileList.add(r);
                                }
                                resultProfileAdapter.notifyDataSetChanged();
                                // The listener reads the list at click time, so the position maps
                                // to the row the adapter shows, including rows appended by later
                                // pages.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        String username = resultProfileList.get(position).Username;
                                        Intent intent = new Intent(c, ShowProfileActivity.class);
                                        intent.putExtra("username", username);
                                        c.startActivity(intent);
                                    }
                                });
                            } catch (JSONException e1) {
                                Toast.makeText(c, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Uses the same paging rule as profileSearch but with no filters: a null button replaces the
     * list, otherwise the current size is sent as offset and the reply is appended.
     */
    public static void latestProfiles(final Context c, final ProgressBar progressBar, final ListView listView, final ResultProfileAdapter resultProfileAdapter, final List<ResultProfile> resultProfileList, final Button showMoreButton) {
        Builders.Any.B b = Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/latest_profiles");

        if (showMoreButton != null) {
            b.setBodyParameter("offset", String.valueOf(resultProfileList.size()));
            showMoreButton.setVisibility(View.GONE);
        }

        b.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        progressBar.setVisibility(View.GONE);
                        if (showMoreButton != null) {
                            showMoreButton.setVisibility(View.VISIBLE);
                        }
                        if (s == null) {
                            Toast.makeText(c, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(s);
                                int length = jsonArray.length();
                                if (showMoreButton == null) {
                                    resultProfileList.clear();
                                }
                                for (int i = 0; i < length; i++) {
                                    ResultProfile r = new ResultProfile();
                                    r.Username = jsonArray.getJSONObject(i).optString("username", "");
                                    r.Bio = jsonArray.getJSONObject(i).optString("bio", "");
                                    r.BirthDate = jsonArray.getJSONObject(i).optString("birth_date", "");
                                    r.Photo = jsonArray.getJSONObject(i).optString("photo", "");
                                    r.Place = jsonArray.getJSONObject(i).optString("place", "");
                                    resultProfileList.add(r);
                                }
                                resultProfileAdapter.notifyDataSetChanged();
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        String username = resultProfileList.get(position).Username;
                                        Intent intent = new Intent(c, ShowProfileActivity.class);
                                        intent.putExtra("username", username);
                                        c.startActivity(intent);
                                    }
                                });
                            } catch (JSONException e1) {
                                Toast.makeText(c, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the profiles the token's user favorited. The reply is appended without clearing the
     * list first, so a fresh load needs an empty list.
     */
    public static void favoriteList(final Context c, String token, final ProgressBar progressBar, final ListView listView, final ResultProfileAdapter resultProfileAdapter, final List<ResultProfile> resultProfileList) {
        Builders.Any.B b = Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/favorite_list");

        b.setBodyParameter("token", token);

        b.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        progressBar.setVisibility(View.GONE);
                        if (s == null) {
                            Toast.makeText(c, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(s);
                                int length = jsonArray.length();

                                for (int i = 0; i < length; i++) {
                                    ResultProfile r = new ResultProfile();
                                    r.Username = jsonArray.getJSONObject(i).optString("username", "");
                                    r.Bio = jsonArray.getJSONObject(i).optString("bio", "");
                                    r.BirthDate = jsonArray.getJSONObject(i).optString("birth_date", "");
                                    r.Photo = jsonArray.getJSONObject(i).optString("photo", "");
                                    r.Place = jsonArray.getJSONObject(i).optString("place", "");
                                    resultProfileList.add(r);
                                }
                                // Rows map to list positions, so the click listener below opens
                                // the profile of the tapped row.
                                resultProfileAdapter.notifyDataSetChanged();
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        String username = resultProfileList.get(position).Username;
                                        Intent intent = new Intent(c, ShowProfileActivity.class);
                                        intent.putExtra("username", username);
                                        c.startActivity(intent);
                                    }
                                });
                            } catch (JSONException e1) {
                                Toast.makeText(c, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the profiles that favorited the token's user. The reply is appended to the list
     * without clearing it, like favoriteList.
     */
    public static void peopleFavoritedMeList(final Context c, String token, final ProgressBar progressBar, final ListView listView, final ResultProfileAdapter resultProfileAdapter, final List<ResultProfile> resultProfileList) {
        Builders.Any.B b = Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/favorited_me_list");

        b.setBodyParameter("token", token);

        b.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        progressBar.setVisibility(View.GONE);
                        if (s == null) {
                            Toast.makeText(c, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(s);
                                int length = jsonArray.length();

                                for (int i = 0; i < length; i++) {
                                    ResultProfile r = new ResultProfile();
                                    r.Username = jsonArray.getJSONObject(i).optString("username", "");
                                    r.Bio = jsonArray.getJSONObject(i).optString("bio", "");
                                    r.BirthDate = jsonArray.getJSONObject(i).optString("birth_date", "");
                                    r.Photo = jsonArray.getJSONObject(i).optString("photo", "");
                                    r.Place = jsonArray.getJSONObject(i).optString("place", "");
                                    resultProfileList.add(r);
                                }
                                resultProfileAdapter.notifyDataSetChanged();
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        String username = resultProfileList.get(position).Username;
                                        Intent intent = new Intent(c, ShowProfileActivity.class);
                                        intent.putExtra("username", username);
                                        c.startActivity(intent);
                                    }
                                });
                            } catch (JSONException e1) {
                                Toast.makeText(c, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Favorites favorited_username. The delete button is shown and add hidden only when the
     * reply's "success" is true. A network failure or an unsuccessful reply shows add again, and
     * an unparsable reply changes neither button.
     */
    public static void addToFavorites(final Context c, String token, String favorited_username, final Button addToFavoritesButton, final Button deleteFromFavoritesButton) {
        Builders.Any.B b = Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/favorite_add");

        b.setBodyParameter("token", token);
        b.setBodyParameter("favorited_username", favorited_username);

        b.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        if (s == null) {
                            addToFavoritesButton.setVisibility(View.VISIBLE);
                            Toast.makeText(c, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject jo = new JSONObject(s);
                                // A missing "success" key counts as false.
                                Boolean success = jo.optBoolean("success", false);
                                if (success) {
                                    addToFavoritesButton.setVisibility(View.GONE);
                                    deleteFromFavoritesButton.setVisibility(View.VISIBLE);
                                } else {
                                    addToFavoritesButton.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e1) {
                                Toast.makeText(c, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Mirror of addToFavorites. Only a true "success" swaps delete for add; a failure or an
     * unsuccessful reply shows delete again.
     */
    public static void deleteFromFavorites(final Context c, String token, String favorited_username, final Button addToFavoritesButton, final Button deleteFromFavoritesButton) {
        Builders.Any.B b = Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/favorite_delete");

        b.setBodyParameter("token", token);
        b.setBodyParameter("favorited_username", favorited_username);

        b.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        if (s == null) {
                            deleteFromFavoritesButton.setVisibility(View.VISIBLE);
                            Toast.makeText(c, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject jo = new JSONObject(s);
                                Boolean success = jo.optBoolean("success", false);
                                if (success) {
                                    addToFavoritesButton.setVisibility(View.VISIBLE);
                                    deleteFromFavoritesButton.setVisibility(View.GONE);
                                } else {
                                    deleteFromFavoritesButton.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e1) {
                                Toast.makeText(c, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Sets the two buttons to opposite visibility from "is_favorited", and a missing key shows
     * add. On a network or parse failure neither button changes, so the buttons keep whatever
     * state the layout gave them.
     */
    public static void isFavorited(final Context c, String token, String favorited_username, final Button addToFavoritesButton, final Button deleteFromFavoritesButton) {
        Builders.Any.B b = Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/is_favorited");

        b.setBodyParameter("token", token);
        b.setBodyParameter("favorited_username", favorited_username);

        b.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        if (s == null) {
                            Toast.makeText(c, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject jo = new JSONObject(s);
                                boolean is_favorited = jo.optBoolean("is_favorited", false);
                                if (is_favorited) {
                                    addToFavoritesButton.setVisibility(View.GONE);
                                    deleteFromFavoritesButton.setVisibility(View.VISIBLE);
                                } else {
                                    addToFavoritesButton.setVisibility(View.VISIBLE);
                                    deleteFromFavoritesButton.setVisibility(View.GONE);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Toast.makeText(c, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Posts the feedback text and finishes the screen only when "success" is true. Any other reply
     * leaves the screen open, with the typed text, after a "#5" toast.
     */
    public static void sendFeedback(final SendFeedbackActivity activity, String token, String text, final ProgressBar progressBar) {
        Builders.Any.B b = Ion.with(activity)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/feedback_add");

        b.setBodyParameter("token", token);
        b.setBodyParameter("text", text);

        b.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        progressBar.setVisibility(View.GONE);
                        if (s == null) {
                            Toast.makeText(activity, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject jo = new JSONObject(s);
                                boolean success = jo.optBoolean("success", false);
                                if (success) {
                                    Toast.makeText(activity, "Feedback sent.", Toast.LENGTH_SHORT).show();
                                    activity.finish();
                                } else {
                                    Toast.makeText(activity, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Toast.makeText(activity, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Sends part of a username and appends the matches to the list. No click listener is set here,
     * so taps on these rows use whatever listener the list already has.
     */
    public static void searchProfileWithUsername(final Context c, final String username_part, final List<ResultProfile> resultProfileList, final ResultProfileAdapter resultProfileAdapter, final ProgressBar progressBar) {
        Builders.Any.B b = Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/search_profile_with_username");

        b.setBodyParameter("username", username_part);

        b.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        progressBar.setVisibility(View.GONE);
                        if (s == null) {
                            Toast.makeText(c, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(s);
                                int length = jsonArray.length();

                                for (int i = 0; i < length; i++) {
                                    ResultProfile r = new ResultProfile();
                                    r.Username = jsonArray.getJSONObject(i).optString("username", "");
                                    r.Bio = jsonArray.getJSONObject(i).optString("bio", "");
                                    r.BirthDate = jsonArray.getJSONObject(i).optString("birth_date", "");
                                    r.Photo = jsonArray.getJSONObject(i).optString("photo", "");
                                    r.Place = jsonArray.getJSONObject(i).optString("place", "");
                                    resultProfileList.add(r);
                                }
                                resultProfileAdapter.notifyDataSetChanged();
                            } catch (JSONException e1) {
                                Toast.makeText(c, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Appends each notification's text, click type, click value and creation time, using "" for
     * any missing field.
     */
    public static void notificationList(final Context c, String token, final List<Notification> notificationList, final NotificationAdapter notificationAdapter, final ProgressBar progressBar) {
        Builders.Any.B b = Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/notification_list");

        b.setBodyParameter("token", token);

        b.asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        progressBar.setVisibility(View.GONE);
                        if (s == null) {
                            Toast.makeText(c, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(s);
                                int length = jsonArray.length();

                                for (int i = 0; i < length; i++) {
                                    Notification n = new Notification();
                                    n.Text = jsonArray.getJSONObject(i).optString("text", "");
                                    n.ClickType = jsonArray.getJSONObject(i).optString("click_type", "");
                                    n.ClickValue = jsonArray.getJSONObject(i).optString("click_value", "");
                                    n.CreatedAt = jsonArray.getJSONObject(i).optString("created_at", "");
                                    notificationList.add(n);
                                }
                                notificationAdapter.notifyDataSetChanged();
                            } catch (JSONException e1) {
                                Toast.makeText(c, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Shows the username at once, then fills the bio, the description and the photo from the
     * profile reply. A failed request leaves those views as they were.
     */
    public static void showProfile(final Context c, final String username, final ImageView imageView, final TextView usernameTextView, final TextView bioTextView, final TextView descriptionTextView) {
        usernameTextView.setText(username);
        Ion.with(c)
                .load("https://profiles-api.example:8081/api/1/simple_muslim/get_profile_info/" + Uri.encode(username))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        if (s == null) {
                            Toast.makeText(c, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject jo = new JSONObject(s);
                                bioTextView.setText(jo.optString("bio", ""));
                                String birth_date = jo.optString("birth_date", "");
                                String gender = jo.optString("gender", "");
                                String place = jo.optString("place", "");
                                String photo = jo.optString("photo", "");
                                List<String> descList = new ArrayList<String>();

                                // A gender other than "m" or "f" adds nothing; e.g. "f", a birth
                                // date and place "ber" give "Female, <age>, ber".
                                if (gender.equals("m")) {
                                    descList.add(c.getString(R.string.male));
                                }
                                if (gender.equals("f")) {
                                    descList.add(c.getString(R.string.female));
                                }
                                if (!TextUtils.isEmpty(birth_date)) {
                                    descList.add(Helper.BirthDateToAge(birth_date));
                                }
                                if (!TextUtils.isEmpty(place)) {
                                    descList.add(place);
                                }

                                // Only the parts that were found are joined, so there are no stray
                                // commas.
                                descriptionTextView.setText(TextUtils.join(", ", descList));

                                // Loads the photo URL into the view, showing the launcher icon
                                // until it arrives.
                                Ion.with(c)
                                        .load(photo)
                                        .withBitmap()
                                        .placeholder(R.drawable.ic_launcher)
                                        .intoImageView(imageView);

                            } catch (JSONException e1) {
                                Toast.makeText(c, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Shows a dialog that can't be cancelled, so it closes only through OK; the OK listener is
     * empty and the button's default dismiss closes the dialog.
     */
    private static void showAlert(Context c, String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
