/*
 * Shows a list of profiles. onCreateView makes the progress bar visible, binds a
 * ResultProfileAdapter to a new empty list, and hands the bar, the list view, the adapter and that
 * list to APIHelper.latestProfiles. The fragment itself adds no items to the list.
 */
package com.bellavex.lemonlove;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class LatestProfilesFragment extends Fragment {

    View view;
    ListView listView;

    ResultProfileAdapter resultProfileAdapter;

    List<ResultProfile> resultProfileList;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_latest_profiles, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        listView = (ListView) view.findViewById(R.id.listView);
        resultProfileList = new ArrayList<>();
        resultProfileAdapter = new ResultProfileAdapter(getActivity(), resultProfileList);
        listView.setAdapter(resultProfileAdapter);

        APIHelper.latestProfiles(getActivity(), progressBar, listView, resultProfileAdapter, resultProfileList, null);

        return view;
    }
}
