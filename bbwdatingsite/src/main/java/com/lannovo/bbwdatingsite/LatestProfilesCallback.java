/*
 * Fills a shared profile list from the server's JSON array and makes each row open
 * ShowProfileActivity for its username. The showMoreButton argument picks the mode. When it is
 * null, the list is cleared and replaced. When it is present, new rows are appended and the button
 * is shown again for the next page. The list, adapter and ListView belong to the caller, and click
 * positions index straight into the list.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class LatestProfilesCallback implements FutureCallback<String> {
        final ProgressBar progressBar;
        final Button showMoreButton;
        final Context context;
        final List<ResultProfile> resultProfileList;
        final ResultProfileAdapter resultProfileAdapter;
        final ListView listView;

        LatestProfilesCallback(ProgressBar progressBar, Button showMoreButton, Context context, List<ResultProfile> resultProfileList, ResultProfileAdapter resultProfileAdapter, ListView listView) {
            this.progressBar = progressBar;
            this.showMoreButton = showMoreButton;
            this.context = context;
            this.resultProfileList = resultProfileList;
            this.resultProfileAdapter = resultProfileAdapter;
            this.listView = listView;
        }

        @Override
        public void onCompleted(Exception e, String result) {
            // The progress bar is hidden before any branch, so every outcome clears it, including
            // failures.
            progressBar.setVisibility(View.GONE);
            // The button is shown again even when the request failed, so the user can retry.
            if (showMoreButton != null) {
                showMoreButton.setVisibility(View.VISIBLE);
            }
            if (result == null) {
                Toast.makeText(context, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
            } else {
                try {

                    JSONArray jsonArray = new JSONArray(result);
                    int length = jsonArray.length();
                    // As an example, with 20 rows already shown and 10 arriving, replace mode ends
                    // with 10 rows and append mode with 30.
                    if (showMoreButton == null) {
                        resultProfileList.clear();
                    }
                    ResultProfile r;
                    for (int i = 0; i < length; i++) {
                        r = new ResultProfile();
                        // optString gives "" for a missing key, so a profile with missing fields
                        // is still added. getJSONObject throws if an element is not an object.
                        // Rows added before that element stay in the list.
                        r.Username = jsonArray.getJSONObject(i).optString("username", "");
                        r.Bio = jsonArray.getJSONObject(i).optString("bio", "");
                        r.BirthDate = jsonArray.getJSONObject(i).optString("birth_date", "");
                        r.Photo = jsonArray.getJSONObject(i).optString("photo", "");
                        r.Place = jsonArray.getJSONObject(i).optString("place", "");
                        resultProfileList.add(r);
                    }
                    // Without this call, the ListView would not show the rows just changed in the
                    // shared list.
                    resultProfileAdapter.notifyDataSetChanged();

                    // Setting the listener replaces any earlier one, so repeated pages still leave
                    // a single listener.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position works as an index only while the adapter shows this
                            // same list in order and unfiltered.
                            String username = resultProfileList.get(position).Username;
                            Intent intent = new Intent(context, ShowProfileActivity.class);
                            intent.putExtra("username", username);
                            context.startActivity(intent);
                        }
                    });

                } catch (JSONException e1) {
                    Toast.makeText(context, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                    e1.printStackTrace();
                }
            }
        }
    }
