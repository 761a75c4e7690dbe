/*
 * Rebuilds the place list behind a spinner from the server's JSON array. It then selects the entry
 * whose code matches selectedPlaceCode. The list and adapter belong to the caller. The list is
 * cleared and refilled with a "choose place" placeholder first, so the server's places start at
 * index 1.
 */
package com.lannovo.bbwdatingsite;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Spinner;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class GetPlacesCallback implements FutureCallback<String> {
        final Context context;
        final List<ProfilePlace> profilePlaceList;
        final ProfilePlaceAdapter profilePlaceAdapter;
        final String selectedPlaceCode;
        final Spinner spinner;

        GetPlacesCallback(Context context, List<ProfilePlace> profilePlaceList, ProfilePlaceAdapter profilePlaceAdapter, String selectedPlaceCode, Spinner spinner) {
            this.context = context;
            this.profilePlaceList = profilePlaceList;
            this.profilePlaceAdapter = profilePlaceAdapter;
            this.selectedPlaceCode = selectedPlaceCode;
            this.spinner = spinner;
        }

        @Override
        public void onCompleted(Exception e, String result) {
            if (result == null) {
                Toast.makeText(context, "Connection or other problems(#4)", Toast.LENGTH_SHORT).show();
            } else {
                try {

                    JSONArray jsonArray = new JSONArray(result);
                    int length = jsonArray.length();
                    // Clearing makes each reply replace the earlier places rather than add to
                    // them.
                    profilePlaceList.clear();

                    // The placeholder has code "0". A selectedPlaceCode of "0" therefore selects
                    // index 0.
                    ProfilePlace pp = new ProfilePlace();
                    pp.Code = "0";
                    pp.Name = context.getString(R.string.choose_place);
                    profilePlaceList.add(pp);

                    for (int i = 0; i < length; i++) {

                        ProfilePlace pp1 = new ProfilePlace();
                        // getString throws if "Code" or "Name" is missing. Control then goes to
                        // the catch block with the list already cleared and only partly refilled.
                        pp1.Code = jsonArray.getJSONObject(i).getString("Code");
                        pp1.Name = jsonArray.getJSONObject(i).getString("Name");
                        profilePlaceList.add(pp1);

                    }
                    profilePlaceAdapter.notifyDataSetChanged();

                    // make selection from code
                    if (!TextUtils.isEmpty(selectedPlaceCode)) {
                        // The loop has no break, so if several entries share a code, the last one
                        // is selected. For example, with two places and the second matching, the
                        // index is 2.
                        int chosen_index = -1;
                        for (int i = 0; i < profilePlaceList.size(); i++) {
                            if (profilePlaceList.get(i).Code.equals(selectedPlaceCode)) {
                                chosen_index = i;
                            }
                        }
                        // select chosen
                        if (chosen_index != -1) {
                            // Passing false selects the entry without animation. When nothing
                            // matches, the spinner keeps its current selection.
                            spinner.setSelection(chosen_index, false);
                        }
                    }

                } catch (JSONException e1) {
                    Toast.makeText(context, "Connection or other problems(#5)", Toast.LENGTH_SHORT).show();
                    e1.printStackTrace();
                }
            }
        }
    }
