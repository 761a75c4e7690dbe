/*
 * Entry screen that shows either a login/signup form or the main drawer layout, depending on
 * whether a simple_token is saved in the default shared preferences. With a token, it starts
 * WSService, reports last-seen through APIHelper, builds the navigation drawer and, on a fresh
 * start, shows the profile fragment. The drawer rows are rebuilt on each resume so the
 * notification and unseen-conversation counts stay current. Tapping a row maps its position to a
 * fragment that replaces the content frame.
 */
package com.bellavex.lemonlove;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActionBarActivity {

    private SharedPreferences mSharedPreferences;
    private DrawerLayout drawerLayout;
    private List<DrawerItem> drawerItemList;
    private DrawerItemAdapter drawerItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // When no token is stored, the login form is shown instead of the main layout.
        String token = mSharedPreferences.getString("simple_token", "");

        if (TextUtils.isEmpty(token)) {
            showLoginForms();
            // Returning here leaves drawerLayout, drawerItemList and drawerItemAdapter null;
            // onResume checks the adapter for null before calling updateDrawer.
            return;
        }

        setContentView(R.layout.activity_main);
        startService(new Intent(this, WSService.class));
        // Passes both stored tokens; melon_token defaults to an empty string when absent.
        APIHelper.updateLastSeen(this, token, mSharedPreferences.getString("melon_token", ""));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        ListView drawerListView = (ListView) findViewById(R.id.listViewDrawer);
        drawerItemList = new ArrayList<>();
        drawerItemAdapter = new DrawerItemAdapter(this, drawerItemList);
        drawerListView.setAdapter(drawerItemAdapter);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFragment(position);
            }
        });
        // Must run after drawerItemList and its adapter exist and before showFragment, which reads
        // the row text at the chosen position.
        updateDrawer();
        // Only on a fresh start; after recreation the fragment manager restores the fragment that
        // was shown.
        if (savedInstanceState == null) {
            // Position 1 is the My profile row in updateDrawer's order.
            showFragment(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when the login form was shown, because onCreate returned early.
        if (drawerItemAdapter != null) {
            updateDrawer();
        }
    }

    /**
     * Each button shows the centered progress bar and passes the typed text straight to APIHelper;
     * nothing here switches to the main layout afterwards.
     */
    private void showLoginForms() {
        setContentView(R.layout.activity_login);
        final ProgressBar progressBarCenter = (ProgressBar) findViewById(R.id.progressBarCenter);
        final EditText usernameEditText = (EditText) findViewById(R.id.editTextUsername);
        final EditText passwordEditText = (EditText) findViewById(R.id.editTextPassword);
        final EditText signupUsernameEditText = (EditText) findViewById(R.id.editTextSignupUsername);
        final EditText signupPasswordEditText = (EditText) findViewById(R.id.editTextSignupPassword);
        final EditText signupEmailEditText = (EditText) findViewById(R.id.editTextSignupEmail);

        ((Button) findViewById(R.id.buttonLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBarCenter.setVisibility(View.VISIBLE);
                APIHelper.loginUser(MainActivity.this, progressBarCenter,
                        usernameEditText.getText().toString(), passwordEditText.getText().toString());
            }
        });
        ((Button) findViewById(R.id.buttonSignup)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBarCenter.setVisibility(View.VISIBLE);
                APIHelper.melonCreateUser(MainActivity.this, progressBarCenter, signupUsernameEditText.getText().toString(),
                        signupPasswordEditText.getText().toString(), signupEmailEditText.getText().toString());
            }
        });
    }

    private void updateDrawer() {
        // The unseen count comes from the local database, and the notification count comes from
        // preferences, defaulting to 0; NotificationsFragment resets that count to 0 when it
        // opens.
        int unseen = new DatabaseHelper(this).getUnseenConversationCount();
        int notificationCount = mSharedPreferences.getInt("notification_count", 0);
        // The order of these 13 rows fixes the positions showFragment switches on. Rows built with
        // true sit at positions 0, 2, 8 and 11, and showFragment has no case for them.
        drawerItemList.clear();
        drawerItemList.add(new DrawerItem("Profile", true));
        drawerItemList.add(new DrawerItem("My profile", false));
        drawerItemList.add(new DrawerItem("Browse", true));
        drawerItemList.add(new DrawerItem("Latest profiles", false));
        drawerItemList.add(new DrawerItem("Search", false));
        drawerItemList.add(new DrawerItem("Favorites", false));
        drawerItemList.add(new DrawerItem("Favorited me", false));
        // With a count of 3 the row reads "Notifications (3)"; with 0 it shows the plain label.
        drawerItemList.add(new DrawerItem(notificationCount > 0 ? "Notifications (" + notificationCount + ")" : "Notifications", false));
        drawerItemList.add(new DrawerItem("Chat", true));
        drawerItemList.add(new DrawerItem(unseen > 0 ? "Conversations (" + unseen + ")" : "Conversations", false));
        drawerItemList.add(new DrawerItem("Group chat", false));
        drawerItemList.add(new DrawerItem("App", true));
        drawerItemList.add(new DrawerItem("Settings", false));
        drawerItemAdapter.notifyDataSetChanged();
    }

    /**
     * Positions must match updateDrawer's row order. Any other position, including 0, 2, 8 and 11,
     * returns before a transaction starts, leaving the title and the open drawer unchanged.
     */
    void showFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 1: fragment = new ShowProfileFragment(); break;
            case 3: fragment = new LatestProfilesFragment(); break;
            case 4: fragment = new SearchFragment(); break;
            case 5: fragment = new FavoritesFragment(); break;
            case 6: fragment = new FavoritedMeFragment(); break;
            case 7: fragment = new NotificationsFragment(); break;
            case 9: fragment = new ConversationsFragment(); break;
            case 10: fragment = new GroupChatFragment(); break;
            case 12: fragment = new SettingsFragment(); break;
            default: return;
        }
        // replace removes the fragment currently in contentFrame. Leaving a GroupChatFragment
        // therefore runs its onPause, which unregisters its receiver.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commit();
        // The title is the row's text, so it carries any count suffix, for example "Conversations
        // (2)".
        setTitle(drawerItemList.get(position).text);
        drawerLayout.closeDrawers();
    }
}
