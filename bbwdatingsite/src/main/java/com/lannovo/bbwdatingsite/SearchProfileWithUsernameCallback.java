/*
 * Parses a JSON array of profiles into ResultProfile objects and appends them to the caller's
 * list. It then refreshes the adapter bound to that list. Unlike the other profile-list callbacks,
 * it sets no click handling.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class SearchProfileWithUsernameCallback implements FutureCallback<String> {
    final Context context;
    final ProgressBar progressBar;
    final List<ResultProfile> resultProfileList;
    final ResultProfileAdapter resultProfileAdapter;

    SearchProfileWithUsernameCallback(ProgressBar progressBar, Context context, List<ResultProfile> resultProfileList, ResultProfileAdapter resultProfileAdapter) {
        this.progressBar = progressBar;
        this.context = context;
        this.resultProfileList = resultProfileList;
        this.resultProfileAdapter = resultProfileAdapter;
    }

    public void onCompleted(Exception e, String result) {
        // Hidden up front so the bar clears on every path, including a null reply or a parse
        // failure.
        this.progressBar.setVisibility(View.GONE);
        if (result == null) {
            Toast.makeText(this.context, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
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
                this.resultProfileList.add(resultProfile);
            }
            // The adapter reads the same list, so this call makes the new rows visible.
            this.resultProfileAdapter.notifyDataSetChanged();
        } catch (JSONException e1) {
            Toast.makeText(this.context, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
            e1.printStackTrace();
        }
    }
}
