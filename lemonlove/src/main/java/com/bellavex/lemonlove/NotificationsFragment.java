/*
 * Lists notifications and opens a profile when a profile-type entry is tapped. Opening the
 * fragment resets the stored notification_count to 0, which MainActivity's drawer reads for its
 * Notifications label. The list starts empty and is handed, with its adapter, the progress bar and
 * the stored simple_token, to APIHelper.notificationList.
 */
package com.bellavex.lemonlove;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends Fragment {

    View view;
    private SharedPreferences mSharedPreferences;
    ListView listView;

    NotificationAdapter notificationAdapter;

    List<Notification> notificationList;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the latest-profiles layout, which supplies the progressBar and listView ids
        // looked up below.
        view = inflater.inflate(R.layout.fragment_latest_profiles, container, false);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // apply saves asynchronously; the drawer label changes only the next time MainActivity
        // rebuilds its rows.
        mSharedPreferences.edit().putInt("notification_count", 0).apply();

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        listView = (ListView) view.findViewById(R.id.listView);
        notificationList = new ArrayList<>();
        notificationAdapter = new NotificationAdapter(getActivity(), notificationList);
        listView.setAdapter(notificationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Notification notification = notificationList.get(position);
                // Only ClickType "profile" acts, and it passes ClickValue as the username extra to
                // ShowProfileActivity; other types do nothing. The position indexes
                // notificationList directly, because the adapter was built on that list.
                if (notification.ClickType.equals("profile")) {
                    Intent intent = new Intent(getActivity(), ShowProfileActivity.class);
                    intent.putExtra("username", notification.ClickValue);
                    startActivity(intent);
                }
            }
        });

        String token = mSharedPreferences.getString("simple_token", "");

        APIHelper.notificationList(getActivity(), token, notificationList, notificationAdapter, progressBar);

        return view;
    }
}
