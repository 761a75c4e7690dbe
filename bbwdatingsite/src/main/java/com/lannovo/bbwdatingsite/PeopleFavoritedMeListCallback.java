/*
 * Parses a JSON array of profiles from the server into ResultProfile objects. It appends them to
 * the caller's list and refreshes the adapter that shows that list. It then installs a click
 * handler that opens ShowProfileActivity for the tapped profile's username. The list, adapter and
 * ListView are shared with the caller, and the list must stay in the adapter's display order so
 * that a click position indexes the right entry.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class PeopleFavoritedMeListCallback implements FutureCallback<String> {
    final Context context;
    final ListView listView;
    final ProgressBar progressBar;
    final List<ResultProfile> resultProfileList;
    final ResultProfileAdapter resultProfileAdapter;

    PeopleFavoritedMeListCallback(ProgressBar progressBar, Context context, List<ResultProfile> resultProfileList, ResultProfileAdapter resultProfileAdapter, ListView listView) {
        this.progressBar = progressBar;
        this.context = context;
        this.resultProfileList = resultProfileList;
        this.resultProfileAdapter = resultProfileAdapter;
        this.listView = listView;
    }

    public void onCompleted(Exception e, String result) {
        // The progress bar is hidden before any branch, so every outcome, including a parse
        // failure, clears it.
        this.progressBar.setVisibility(View.GONE);
        if (result == null) {
            Toast.makeText(this.context, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            // Rows are appended, not replaced, so repeated calls add to earlier results; an array
            // of 3 objects grows the list by exactly 3.
            for (int i = 0; i < length; i++) {
                ResultProfile resultProfile = new ResultProfile();
                // optString gives "" for a missing key, so a profile without a bio or photo still
                // gets added. getJSONObject throws if an element is not an object, and profiles
                // already added before that element stay in the list.
                resultProfile.Username = jsonArray.getJSONObject(i).optString("username", "");
                resultProfile.Bio = jsonArray.getJSONObject(i).optString("bio", "");
                resultProfile.BirthDate = jsonArray.getJSONObject(i).optString("birth_date", "");
                resultProfile.Photo = jsonArray.getJSONObject(i).optString("photo", "");
                resultProfile.Place = jsonArray.getJSONObject(i).optString("place", "");
                this.resultProfileList.add(resultProfile);
            }
            // Without this the ListView would not show the rows just added to the shared list.
            this.resultProfileAdapter.notifyDataSetChanged();
            // Setting the listener replaces any earlier one, so calling this again installs one
            // listener, not several.
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is used directly as an index into the shared list, which holds
                    // as long as the adapter shows that list unfiltered and in order.
                    String username = resultProfileList.get(position).Username;
                    Intent intent = new Intent(context, ShowProfileActivity.class);
                    intent.putExtra("username", username);
                    context.startActivity(intent);
                }
            });
        } catch (JSONException e1) {
            Toast.makeText(this.context, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
            e1.printStackTrace();
        }
    }
}
