/*
 * Builds a profile list view, starts with the progress bar showing and an empty list, and then
 * passes the stored token, the views, the adapter and the list to APIHelper.favoriteList. Nothing
 * else in this fragment fills the list or hides the progress bar.
 */
package com.bellavex.lemonlove;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {

    View view;
    private SharedPreferences mSharedPreferences;
    Spinner placeSpinner;
    ListView listView;
    Button showMoreButton;

    ResultProfileAdapter resultProfileAdapter;

    List<ResultProfile> resultProfileList;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_latest_profiles, container, false);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Shown from the start; this fragment never hides it itself.
        progressBar.setVisibility(View.VISIBLE);

        listView = (ListView) view.findViewById(R.id.listView);
        // A fresh list for each view creation; the same instance goes to both the adapter and the
        // API call.
        resultProfileList = new ArrayList<>();
        resultProfileAdapter = new ResultProfileAdapter(getActivity(), resultProfileList);
        listView.setAdapter(resultProfileAdapter);

        // When no token is stored, the default empty string is passed on.
        String token = mSharedPreferences.getString("simple_token", "");

        // Runs on every onCreateView, so each time the view is recreated the list starts empty and
        // the call is made again.
        APIHelper.favoriteList(getActivity(), token, progressBar, listView, resultProfileAdapter, resultProfileList);

        return view;
    }
}
