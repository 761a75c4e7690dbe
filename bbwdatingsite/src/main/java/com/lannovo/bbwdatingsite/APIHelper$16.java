/*
 * Parses a JSON array of profiles into ResultProfile objects and appends them to the caller's
 * list. It then refreshes the adapter bound to that list. Unlike the other profile-list callbacks,
 * it sets no click handling.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class APIHelper$16 implements FutureCallback<String> {
    final Context val$context;
    final ProgressBar val$progressBar;
    final List val$resultProfileList;
    final ResultProfileAdapter val$resultProfileAdapter;

    APIHelper$16(ProgressBar progressBar, Context context, List list, ResultProfileAdapter resultProfileAdapter) {
        this.val$progressBar = progressBar;
        this.val$context = context;
        this.val$resultProfileList = list;
        this.val$resultProfileAdapter = resultProfileAdapter;
    }

    public void onCompleted(Exception e, String result) {
        // Hidden up front so the bar clears on every path, including a null reply or a parse
        // failure.
        this.val$progressBar.setVisibility(8);
        if (result == null) {
            Toast.makeText(this.val$context, "Connection or other problems(#4)", 0).show();
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            // Profiles are appended after any already in the list. For a reply of
            // [{"username":"a"},{"username":"b"}], two profiles are added, each with "" for bio,
            // birth date, photo and place.
            for (int i = 0; i < length; i++) {
                ResultProfile resultProfile = new ResultProfile();
                resultProfile.Username = jsonArray.getJSONObject(i).optString("username", "");
                resultProfile.Bio = jsonArray.getJSONObject(i).optString("bio", "");
                resultProfile.BirthDate = jsonArray.getJSONObject(i).optString("birth_date", "");
                resultProfile.Photo = jsonArray.getJSONObject(i).optString("photo", "");
                resultProfile.Place = jsonArray.getJSONObject(i).optString("place", "");
                // If a later element is not a JSON object, the exception skips the notify call.
                // Profiles added before it stay in the list but are not yet announced to the
                // adapter.
                this.val$resultProfileList.add(resultProfile);
            }
            // The adapter reads the same list, so this call makes the new rows visible.
            this.val$resultProfileAdapter.notifyDataSetChanged();
        } catch (JSONException e1) {
            Toast.makeText(this.val$context, "Connection or other problems(#5)", 0).show();
            e1.printStackTrace();
        }
    }
}
