/*
 * Static helpers that send each app request to one of two HTTP services through Ion and apply the
 * reply to views the caller passes in. Each request is sent at once, and its FutureCallback runs
 * later with the body as a string; a null body is treated as a connection failure. Sign-in chains
 * two calls: a chat-service token (melon_token) is stored, then exchanged for a dating-service
 * token (simple_token) before the main activity starts. Later calls send that simple token. List
 * helpers fill caller-owned lists and notify the adapter, favorite helpers toggle a pair of
 * buttons, and showAlert is the shared modal error dialog.
 */
package com.bellavex.muslimdating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * Holds no fields: everything a request needs travels through parameters that the callbacks
 * capture, so the views passed in are updated whenever the reply arrives.
 */
public class APIHelper {

    /**
     * First step of sign-in, which posts username and password to the chat service's token call. A
     * reply with an error key toasts and hides the spinner. Otherwise the token and username are
     * stored and simpleGetToken carries on, so the spinner stays up until that second call ends. A
     * null body shows an alert. A body that is not JSON, or lacks token, shows a generic toast.
     */
    public static void loginUser(final Context ctx, final ProgressBar progressBarCenter, final String username, final String password) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        Ion.with(ctx)
                .load("https://chat-api.example/api/1/get_user_token")
                .setBodyParameter("username", username)
                .setBodyParameter("password", password)
                .asString().setCallback(new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {
                if (result == null) {
                    showAlert(ctx, "Login Error", "Network or other error.");
                    progressBarCenter.setVisibility(View.GONE);
                }
                else {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(result);
                        if (jo.has("error")) {
                            progressBarCenter.setVisibility(View.GONE);
                            Toast.makeText(ctx, "Error, check your username or password.", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            String token = jo.getString("token");
                            // commit writes synchronously, so both values are on disk before the
                            // second sign-in request goes out.
                            preferences.edit().putString("melon_token", token).commit();
                            preferences.edit().putString("username", username).commit();
                            // The spinner is left visible here because simpleGetToken hides it on
                            // every one of its outcomes.
                            simpleGetToken(ctx, progressBarCenter, token);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        progressBarCenter.setVisibility(View.GONE);
                        Toast.makeText(ctx, "Error.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Second step of sign-in, also reached after sign-up, which trades the chat-service token for
     * the dating-service token. On success the token is stored as simple_token and MainActivity
     * starts. NEW_TASK lets this start from a context that is not an activity, and CLEAR_TOP
     * closes activities above an existing MainActivity in the task. On failure, melon_token and
     * username from the first step stay stored while simple_token stays unset.
     */
    public static void simpleGetToken(final Context ctx, final ProgressBar progressBarCenter, String melon_token) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        Ion.with(ctx)
                .load("https://dating-api.example:8081/api/1/simple_muslim/melon_signin")
                .setBodyParameter("melon_token", melon_token)
                .asString().setCallback(new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {
                if (result == null) {
                    showAlert(ctx, "Login Error", "Network or other error.");
                    progressBarCenter.setVisibility(View.GONE);
                }
                else {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(result);
                        if (jo.has("error")) {
                            progressBarCenter.setVisibility(View.GONE);
                            Toast.makeText(ctx, "Error, check your username or password?", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // getString throws when token is missing, which lands in the catch
                            // below and shows the generic toast.
                            String token = jo.getString("token");
                            preferences.edit().putString("simple_token", token).commit();
                            progressBarCenter.setVisibility(View.GONE);
                            Intent intent = new Intent(ctx, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ctx.startActivity(intent);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        progressBarCenter.setVisibility(View.GONE);
                        Toast.makeText(ctx, "Error.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Registers a new chat-service account, sending a fixed shuffle_available value with the
     * credentials and email. A reply carrying a token counts as a login: toast, store melon_token
     * and username, then run simpleGetToken. A reply without a token stores nothing. It shows the
     * username-taken alert only when error equals username_not_available, and a generic alert
     * otherwise.
     */
    public static void melonCreateUser(final Context ctx, final ProgressBar progressBarCenter, final String username, final String password, String email) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        Ion.with(ctx)
                .load("https://chat-api.example/api/1/create_user")
                .setBodyParameter("username", username)
                .setBodyParameter("password", password)
                .setBodyParameter("email", email)
                .setBodyParameter("shuffle_available", "2")
                .asString().setCallback(new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {
                if (result == null) {
                    showAlert(ctx, "Account Creation", "Connection or other problems(#3)");
                    progressBarCenter.setVisibility(View.GONE);
                }
                else {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(result);
                        // Success is judged by the presence of token, unlike loginUser, which
                        // judges by the absence of error.
                        if (jo.has("token")) {
                            String token = jo.getString("token");
                            Toast.makeText(ctx, "Signup Complete!", Toast.LENGTH_SHORT).show();
                            preferences.edit().putString("melon_token", token).commit();
                            preferences.edit().putString("username", username).commit();
                            simpleGetToken(ctx, progressBarCenter, token);
                        }
                        else {
                            progressBarCenter.setVisibility(View.GONE);
                            // The has check runs first, so getString is never asked for a missing
                            // key here.
                            if(jo.has("error") && jo.getString("error").equals("username_not_available"))
                                showAlert(ctx, "Username Not Available", "Please choose another username.");
                            else
                                showAlert(ctx, "Account Creation", "Error occurred(#2)");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        progressBarCenter.setVisibility(View.GONE);
                        Toast.makeText(ctx, "Error.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Sends a partial profile update. Besides the token, only keys present in map are posted, so
     * fields the caller leaves out are not sent at all. On success it toasts, and it finishes
     * activity only when one is given; callers passing null stay on their screen. An error key, a
     * null body or a non-JSON reply shows an alert instead. The spinner is hidden on all four
     * paths.
     */
    public static void profileUpdate(final Context ctx, final ProgressBar progressBarCenter, String simple_token, final HashMap<String, String> map, final Activity activity) {
        Builders.Any.B b = Ion.with(ctx).load("https://dating-api.example:8081/api/1/simple_muslim/profile_update");
        b.setBodyParameter("token", simple_token);
        // Keys outside these nine are ignored; for example, a map holding bio, place and some
        // other key posts token, bio and place only.
        if(map.containsKey("bio"))
            b.setBodyParameter("bio", map.get("bio"));
        if(map.containsKey("gender"))
            b.setBodyParameter("gender", map.get("gender"));
        if(map.containsKey("looking_for_male"))
            b.setBodyParameter("looking_for_male", map.get("looking_for_male"));
        if(map.containsKey("looking_for_female"))
            b.setBodyParameter("looking_for_female", map.get("looking_for_female"));
        if(map.containsKey("place"))
            b.setBodyParameter("place", map.get("place"));
        if(map.containsKey("looking_for_age_start"))
            b.setBodyParameter("looking_for_age_start", map.get("looking_for_age_start"));
        if(map.containsKey("looking_for_age_end"))
            b.setBodyParameter("looking_for_age_end", map.get("looking_for_age_end"));
        if(map.containsKey("birth_date"))
            b.setBodyParameter("birth_date", map.get("birth_date"));
        if(map.containsKey("gcm_reg_id"))
            b.setBodyParameter("gcm_reg_id", map.get("gcm_reg_id"));
        b.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The map and raw reply are logged before any handling, so a null reply is logged
                // as well.
                Log.d("API UPDATE PROFILE MAP", "->" + map.toString());
                Log.d("API UPDATE PROFILE RESULT", "->" + result);
                if (result == null) {
                    showAlert(ctx, "Profile Update", "Connection or other problems(#3)");
                    progressBarCenter.setVisibility(View.GONE);
                }
                else {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(result);
                        if (jo.has("error")) {
                            showAlert(ctx, "Error.", "Error occurred(#2)");
                            progressBarCenter.setVisibility(View.GONE);
                        }
                        else {
                            progressBarCenter.setVisibility(View.GONE);
                            Toast.makeText(ctx, "Update Complete!", Toast.LENGTH_SHORT).show();
                            if(activity != null)
                                activity.finish();
                        }
                    } catch (JSONException e1) {
                        showAlert(ctx, "Error.", "Unpredicted error.");
                        progressBarCenter.setVisibility(View.GONE);
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs in an AsyncTask because GoogleCloudMessaging.register is a blocking network call. It
     * then posts the simple token to update_last_seen, adding gcm_reg_id only when registration
     * produced one. With a non-empty id, it also posts that id with the melon token and the
     * simple_muslim namespace to the chat service. Neither reply is examined, so failures here
     * make no sound on screen.
     */
    public static void updateLastSeen(final Context ctx, String simple_token, final String melon_token) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(ctx);
                // Starts empty so that a failed registration still lets the last-seen update go
                // out, just without an id.
                String gcm_reg_id = "";
                try {
                    gcm_reg_id = gcm.register("YOUR_GCM_SENDER_ID_1", "YOUR_GCM_SENDER_ID_2", "YOUR_GCM_SENDER_ID_3");
                } catch (IOException e) {
                    Log.d("GCM_ERROR", "error", e);
                    e.printStackTrace();
                }
                Builders.Any.B b = Ion.with(ctx).load("https://dating-api.example:8081/api/1/simple_muslim/update_last_seen");
                b.setBodyParameter("token", simple_token);
                if(!TextUtils.isEmpty(gcm_reg_id))
                    b.setBodyParameter("gcm_reg_id", gcm_reg_id);
                // The callback is empty; the request is sent only for its effect on the server.
                b.asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // response is not used
                    }
                });
                // The chat service hears from this method only when an id exists, whereas the
                // last-seen call above is sent either way.
                if(!TextUtils.isEmpty(gcm_reg_id)) {
                    Ion.with(ctx).load("https://chat-api.example/api/1/update_gcm_id_with_namespace")
                            .setBodyParameter("token", melon_token)
                            .setBodyParameter("namespace", "simple_muslim")
                            .setBodyParameter("gcm_reg_id", gcm_reg_id)
                            .asString();
                }
                // No onPostExecute is defined, so this return value goes nowhere.
                return null;
            }
        }.execute();
    }

    /**
     * Uploads a profile photo as a multipart form holding the token and, when the path names an
     * existing file, that file under photo. ctx must be an Activity, since the success path casts
     * it in order to finish it. The callback hides the spinner and status text first, whatever the
     * outcome. It then toasts and closes the screen on success, or shows an alert on a null, error
     * or non-JSON reply.
     */
    public static void profilePhotoUpdate(final Context ctx, final TextView textView, final ProgressBar progressBarCenter, String simple_token, String pic_file_path) {
        Builders.Any.B b = Ion.with(ctx).load("https://dating-api.example:8081/api/1/simple_muslim/profile_photo_update");
        b.setMultipartParameter("token", simple_token);
        File file = new File(pic_file_path);
        // A missing file is skipped, so the request then carries the token alone.
        if(file.exists())
            b.setMultipartFile("photo", new File(pic_file_path));
        b.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                progressBarCenter.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                if (result == null) {
                    showAlert(ctx, "Profile Photo Update", "Connection or other problems(#3)");
                }
                else {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(result);
                        if (jo.has("error")) {
                            showAlert(ctx, "Error.", "Error occurred(#2)");
                        }
                        else {
                            Toast.makeText(ctx, "Update Complete!", Toast.LENGTH_SHORT).show();
                            ((Activity)ctx).finish();
                        }
                    } catch (JSONException e1) {
                        showAlert(ctx, "Error.", "Unpredicted error.");
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reloads the place choices into profilePlaceList, which backs the caller's spinner adapter.
     * The list is cleared, and a placeholder with code "0" and the choose_place string goes first,
     * followed by each server entry's Code and Name in order. If selected_place_code is non-empty
     * and matches a code, the spinner moves to that row. A null or malformed reply only toasts.
     */
    public static void getPlaces(final Context ctx, String simple_token, final Spinner spinner, final ProfilePlaceAdapter profilePlaceAdapter, final List<ProfilePlace> profilePlaceList, final String selected_place_code) {
        Ion.with(ctx)
                .load("https://dating-api.example:8081/api/1/simple_muslim/get_places")
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (result == null)
                    Toast.makeText(ctx, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                else {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(result);
                        int length = jsonArray.length();
                        // Cleared only after the body parsed as an array, so a body that is not an
                        // array keeps the old entries. An entry lacking Code or Name midway leaves
                        // a partial list without an adapter refresh.
                        profilePlaceList.clear();
                        ProfilePlace pp = new ProfilePlace();
                        // The placeholder keeps index 0, so server entry i lands at index i + 1; a
                        // reply of three places yields four rows.
                        pp.Code = "0";
                        pp.Name = ctx.getString(R.string.choose_place);
                        profilePlaceList.add(pp);
                        for (int i = 0; i < length; i++) {
                            ProfilePlace pp1 = new ProfilePlace();
                            pp1.Code = jsonArray.getJSONObject(i).getString("Code");
                            pp1.Name = jsonArray.getJSONObject(i).getString("Name");
                            profilePlaceList.add(pp1);
                        }
                        profilePlaceAdapter.notifyDataSetChanged();
                        if(!TextUtils.isEmpty(selected_place_code)) {
                            int chosen_index = -1;
                            // The loop does not break, so with duplicate codes the last match
                            // wins. A selected code of "0" matches the placeholder.
                            for(int i = 0; i < profilePlaceList.size(); i++) {
                                if(profilePlaceList.get(i).Code.equals(selected_place_code)) {
                                    chosen_index = i;
                                }
                            }
                            // An unmatched code leaves the spinner where it was; the false
                            // argument asks for no animation.
                            if(chosen_index != -1)
                                spinner.setSelection(chosen_index, false);
                        }
                    } catch (JSONException e1) {
                        Toast.makeText(ctx, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs a profile search with the filter keys present in map and fills resultProfileList.
     * showMoreButton chooses the mode. Null means a fresh search whose results replace the list. A
     * button means a next page: the offset is the current list size, rows are appended, and the
     * button is hidden during the request and shown again when it ends, whatever the outcome.
     */
    public static void profileSearch(final Context ctx, final ProgressBar progressBar, final HashMap<String, String> map, final ListView listView, final ResultProfileAdapter resultProfileAdapter,
                                     final List<ResultProfile> resultProfileList, final Button showMoreButton) {
        Builders.Any.B b = Ion.with(ctx).load("https://dating-api.example:8081/api/1/simple_muslim/search_profiles");
        if(showMoreButton != null) {
            showMoreButton.setVisibility(View.GONE);
            // The offset equals the rows already held; with 40 rows loaded, the request asks for
            // rows from "40".
            b.setBodyParameter("offset", String.valueOf(resultProfileList.size()));
        }
        if(map.containsKey("gender"))
            b.setBodyParameter("gender", map.get("gender"));
        if(map.containsKey("looking_for_male"))
            b.setBodyParameter("looking_for_male", map.get("looking_for_male"));
        if(map.containsKey("looking_for_female"))
            b.setBodyParameter("looking_for_female", map.get("looking_for_female"));
        if(map.containsKey("place"))
            b.setBodyParameter("place", map.get("place"));
        if(map.containsKey("birth_date_start"))
            b.setBodyParameter("birth_date_start", map.get("birth_date_start"));
        if(map.containsKey("birth_date_end"))
            b.setBodyParameter("birth_date_end", map.get("birth_date_end"));
        if(map.containsKey("looking_for_age"))
            b.setBodyParameter("looking_for_age", map.get("looking_for_age"));
        b.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The spinner and button are reset before the null check, so a failed request does
                // not leave them stuck.
                progressBar.setVisibility(View.GONE);
                if(showMoreButton != null) {
                    showMoreButton.setVisibility(View.VISIBLE);
                }
                if (result == null)
                    Toast.makeText(ctx, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                else {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(result);
                        int length = jsonArray.length();
                        // Cleared only after parsing succeeded, so a broken reply keeps the
                        // previous results on screen.
                        if(showMoreButton == null)
                            resultProfileList.clear();
                        for (int i = 0; i < length; i++) {
                            ResultProfile r = new ResultProfile();
                            // optString gives an empty string for any absent field, so a sparse
                            // row still produces a full ResultProfile.
                            r.Username = jsonArray.getJSONObject(i).optString("username", "");
                            r.Bio = jsonArray.getJSONObject(i).optString("bio", "");
                            r.BirthDate = jsonArray.getJSONObject(i).optString("birth_date", "");
                            r.Photo = jsonArray.getJSONObject(i).optString("photo", "");
                            r.Place = jsonArray.getJSONObject(i).optString("place", "");
                            resultProfileList.add(r);
                        }
                        resultProfileAdapter.notifyDataSetChanged();
                        // The listener is set again after each successful load and reads the row
                        // at click time, so rows appended by later pages open correctly too.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String username = resultProfileList.get(position).Username;
                                Intent intent = new Intent(ctx, ShowProfileActivity.class);
                                intent.putExtra("username", username);
                                ctx.startActivity(intent);

                            }
                        });
                    } catch (JSONException e1) {
                        Toast.makeText(ctx, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads the newest profiles with no filters, using the same two modes as profileSearch. A null
     * showMoreButton reloads from scratch after a good reply. A button hides itself, asks from the
     * current list size and appends, then reappears when the request ends.
     */
    public static void latestProfiles(final Context ctx, final ProgressBar progressBar, final ListView listView, final ResultProfileAdapter resultProfileAdapter,
                                     final List<ResultProfile> resultProfileList, final Button showMoreButton) {
        Builders.Any.B b = Ion.with(ctx).load("https://dating-api.example:8081/api/1/simple_muslim/latest_profiles");
        if(showMoreButton != null) {
            b.setBodyParameter("offset", String.valueOf(resultProfileList.size()));
            showMoreButton.setVisibility(View.GONE);
        }
        b.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // As in profileSearch, the spinner and button are restored before the reply is
                // examined.
                progressBar.setVisibility(View.GONE);
                if(showMoreButton != null) {
                    showMoreButton.setVisibility(View.VISIBLE);
                }
                if (result == null)
                    Toast.makeText(ctx, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                else {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(result);
                        int length = jsonArray.length();
                        // Only a fresh load clears; a paged load keeps earlier rows so the new
                        // ones follow them.
                        if(showMoreButton == null)
                            resultProfileList.clear();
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
                                Intent intent = new Intent(ctx, ShowProfileActivity.class);
                                intent.putExtra("username", username);
                                ctx.startActivity(intent);

                            }
                        });
                    } catch (JSONException e1) {
                        Toast.makeText(ctx, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the favorites of the token's owner. Every row is appended without clearing, and
     * there is no offset, so loading twice into the same list shows each favorite twice. Taps open
     * ShowProfileActivity for the tapped row's username.
     */
    public static void favoriteList(final Context ctx, String token, final ProgressBar progressBar, final ListView listView, final ResultProfileAdapter resultProfileAdapter,
                                     final List<ResultProfile> resultProfileList) {
        Builders.Any.B b = Ion.with(ctx).load("https://dating-api.example:8081/api/1/simple_muslim/favorite_list");
        b.setBodyParameter("token", token);
        b.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                progressBar.setVisibility(View.GONE);
                if (result == null)
                    Toast.makeText(ctx, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                else {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(result);
                        int length = jsonArray.length();
                        // Rows keep server order and start after whatever the caller's list
                        // already holds.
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
                                Intent intent = new Intent(ctx, ShowProfileActivity.class);
                                intent.putExtra("username", username);
                                ctx.startActivity(intent);

                            }
                        });
                    } catch (JSONException e1) {
                        Toast.makeText(ctx, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the accounts that favorited the token's owner and appends them without clearing, in
     * the same way as favoriteList. A null or malformed reply only toasts after hiding the
     * spinner.
     */
    public static void peopleFavoritedMeList(final Context ctx, String token, final ProgressBar progressBar, final ListView listView, final ResultProfileAdapter resultProfileAdapter,
                                    final List<ResultProfile> resultProfileList) {
        Builders.Any.B b = Ion.with(ctx).load("https://dating-api.example:8081/api/1/simple_muslim/favorited_me_list");
        b.setBodyParameter("token", token);
        b.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                progressBar.setVisibility(View.GONE);
                if (result == null)
                    Toast.makeText(ctx, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                else {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(result);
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
                        // The adapter is refreshed only when the whole array parsed; a failure
                        // partway skips both the refresh and the click listener.
                        resultProfileAdapter.notifyDataSetChanged();
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String username = resultProfileList.get(position).Username;
                                Intent intent = new Intent(ctx, ShowProfileActivity.class);
                                intent.putExtra("username", username);
                                ctx.startActivity(intent);

                            }
                        });
                    } catch (JSONException e1) {
                        Toast.makeText(ctx, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Adds favorited_username to the caller's favorites. A reply with success true hides the add
     * button and shows the delete button. A null body, or a reply without success true, makes the
     * add button visible again and leaves the delete button as it was.
     */
    public static void addToFavorites(final Context ctx, String token, String favorited_username, final Button addToFavoritesButton, final Button deleteFromFavoritesButton) {
        Builders.Any.B b = Ion.with(ctx).load("https://dating-api.example:8081/api/1/simple_muslim/favorite_add");
        b.setBodyParameter("token", token);
        b.setBodyParameter("favorited_username", favorited_username);
        b.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (result == null) {
                    addToFavoritesButton.setVisibility(View.VISIBLE);
                    Toast.makeText(ctx, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        // optBoolean falls back to false, so a JSON object missing success counts
                        // as a failure.
                        Boolean success = new JSONObject(result).optBoolean("success", false);
                        if(success) {
                            addToFavoritesButton.setVisibility(View.GONE);
                            deleteFromFavoritesButton.setVisibility(View.VISIBLE);

                        }
                        else {
                            addToFavoritesButton.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e1) {
                        Toast.makeText(ctx, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reverse of addToFavorites. success true shows the add button and hides the delete button,
     * while a null body or a false result makes the delete button visible again. A non-JSON body
     * only toasts.
     */
    public static void deleteFromFavorites(final Context ctx, String token, String favorited_username, final Button addToFavoritesButton, final Button deleteFromFavoritesButton) {
        Builders.Any.B b = Ion.with(ctx).load("https://dating-api.example:8081/api/1/simple_muslim/favorite_delete");
        b.setBodyParameter("token", token);
        b.setBodyParameter("favorited_username", favorited_username);
        b.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (result == null) {
                    deleteFromFavoritesButton.setVisibility(View.VISIBLE);
                    Toast.makeText(ctx, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        Boolean success = new JSONObject(result).optBoolean("success", false);
                        if(success) {
                            addToFavoritesButton.setVisibility(View.VISIBLE);
                            deleteFromFavoritesButton.setVisibility(View.GONE);

                        }
                        else {
                            deleteFromFavoritesButton.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e1) {
                        Toast.makeText(ctx, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sets the starting state of the button pair. Exactly one of the two is made visible according
     * to is_favorited, and a missing flag counts as false. A null or non-JSON reply only toasts
     * and touches neither button, so both keep whatever visibility the layout gave them.
     */
    public static void isFavorited(final Context ctx, String token, String favorited_username, final Button addToFavoritesButton, final Button deleteFromFavoritesButton) {
        Builders.Any.B b = Ion.with(ctx).load("https://dating-api.example:8081/api/1/simple_muslim/is_favorited");
        b.setBodyParameter("token", token);
        b.setBodyParameter("favorited_username", favorited_username);
        b.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (result == null)
                    Toast.makeText(ctx, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        boolean is_favorited = jsonObject.optBoolean("is_favorited", false);
                        if(is_favorited) {
                            addToFavoritesButton.setVisibility(View.GONE);
                            deleteFromFavoritesButton.setVisibility(View.VISIBLE);
                        }
                        else {
                            addToFavoritesButton.setVisibility(View.VISIBLE);
                            deleteFromFavoritesButton.setVisibility(View.GONE);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(ctx, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Posts the feedback text with the token. Only a reply with success true toasts and closes the
     * feedback activity; a null, false or non-JSON reply toasts an error and leaves the user on
     * that screen. The spinner is hidden on every outcome.
     */
    public static void sendFeedback(final SendFeedbackActivity activity, String token, String text, final ProgressBar progressBar) {
        Builders.Any.B b = Ion.with(activity).load("https://dating-api.example:8081/api/1/simple_muslim/feedback_add");
        b.setBodyParameter("token", token);
        b.setBodyParameter("text", text);
        b.asString().setCallback(new FutureCallback<String>() {
                                     @Override
                                     public void onCompleted(Exception e, String result) {
                                         progressBar.setVisibility(View.GONE);
                                         if (result == null)
                                             Toast.makeText(activity, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                                         else {
                                             JSONObject jsonObject = null;
                                             try {
                                                 jsonObject = new JSONObject(result);
                                                 // A missing success key reads as false and is
                                                 // reported like a connection problem.
                                                 boolean success = jsonObject.optBoolean("success", false);
                                                 if(success) {
                                                     Toast.makeText(activity, "Feedback sent.", Toast.LENGTH_SHORT).show();
                                                     activity.finish();
                                                 }
                                                 else
                                                     Toast.makeText(activity, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                             } catch (JSONException e1) {
                                                 e1.printStackTrace();
                                                 Toast.makeText(activity, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                             }
                                         }
                                     }
                                 }
        );
    }

    /**
     * Looks up profiles by part of a username and appends the rows to resultProfileList. The list
     * is not cleared here, so a fresh search needs an empty list. Unlike the other list loaders,
     * it sets no item click listener.
     */
    public static void searchProfileWithUsername(final Context ctx, String username_part, final List<ResultProfile> resultProfileList, final ResultProfileAdapter resultProfileAdapter, final ProgressBar progressBar) {
        Builders.Any.B b = Ion.with(ctx).load("https://dating-api.example:8081/api/1/simple_muslim/search_profile_with_username");
        b.setBodyParameter("username", username_part);
        b.asString().setCallback(new FutureCallback<String>() {
                                     @Override
                                     public void onCompleted(Exception e, String result) {
                                         progressBar.setVisibility(View.GONE);
                                         if (result == null)
                                             Toast.makeText(ctx, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                                         else {
                                             JSONArray jsonArray = null;
                                             try {
                                                 // A body that is not a JSON array, such as an error
                                                 // object, lands in the catch and toasts.
                                                 jsonArray = new JSONArray(result);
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
                                                 Toast.makeText(ctx, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                                 e1.printStackTrace();
                                             }
                                         }
                                     }
                                 }
        );
    }

    /**
     * Loads the token owner's notifications and appends each one's text, click type, click value
     * and creation time, every field defaulting to an empty string. The list is not cleared here.
     * The spinner is hidden before the reply is examined.
     */
    public static void notificationList(final Context ctx, String token, final List<Notification> notificationList, final NotificationAdapter notificationAdapter, final ProgressBar progressBar) {
        Builders.Any.B b = Ion.with(ctx).load("https://dating-api.example:8081/api/1/simple_muslim/notification_list");
        b.setBodyParameter("token", token);
        b.asString().setCallback(new FutureCallback<String>() {
                                     @Override
                                     public void onCompleted(Exception e, String result) {
                                         progressBar.setVisibility(View.GONE);
                                         if (result == null)
                                             Toast.makeText(ctx, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                                         else {
                                             JSONArray jsonArray = null;
                                             try {
                                                 jsonArray = new JSONArray(result);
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
                                                 Toast.makeText(ctx, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                                                 e1.printStackTrace();
                                             }
                                         }
                                     }
                                 }
        );
    }

    /**
     * Shows the username at once, before the request, then fills the bio and a description built
     * from gender, age and place. It also loads the photo URL into imageView. A null or non-JSON
     * reply only toasts, leaving the bio, description and picture untouched.
     */
    public static void showProfile(final Context ctx, String username, final ImageView imageView, final TextView usernameTextView, final TextView bioTextView, final TextView descriptionTextView) {
        usernameTextView.setText(username);
        Ion.with(ctx)
                .load("https://dating-api.example:8081/api/1/simple_muslim/get_profile_info/" + username)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (result == null)
                    Toast.makeText(ctx, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
                else {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(result);
                        String bio = jo.optString("bio", "");
                        bioTextView.setText(bio);
                        String birth_date = jo.optString("birth_date", "");
                        String gender = jo.optString("gender", "");
                        String place = jo.optString("place", "");
                        String photo = jo.optString("photo", "");
                        // Parts are added only when present and joined with ", ". Gender "m" with
                        // a birth date and place "X" gives the male label, the age and X, while
                        // gender "f" with only a place gives the female label and the place. A
                        // gender other than m or f adds nothing.
                        List<String> descList = new ArrayList<>();
                        if(gender.equals("m"))
                            descList.add(ctx.getString(R.string.male));
                        if(gender.equals("f"))
                            descList.add(ctx.getString(R.string.female));
                        if(!TextUtils.isEmpty(birth_date))
                            descList.add(Helper.BirthDateToAge(birth_date));
                        if(!TextUtils.isEmpty(place))
                            descList.add(place);
                        descriptionTextView.setText(TextUtils.join(", ", descList));
                        // The launcher icon shows in imageView until the photo bitmap arrives.
                        Ion.with(ctx).load(photo).withBitmap()
                                .placeholder(R.drawable.ic_launcher)
                                .intoImageView(imageView);
                    } catch (JSONException e1) {
                        Toast.makeText(ctx, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds and shows a dialog that back and outside taps cannot dismiss, so OK is the only way
     * out. ctx must be able to host a window, which means an Activity rather than the application
     * context.
     */
    private static void showAlert(Context ctx, String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // The body is empty because a positive-button click already dismisses the
                    // dialog.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

}
