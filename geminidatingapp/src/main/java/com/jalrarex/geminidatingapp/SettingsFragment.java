/*
 * Builds the settings screen and wires its three buttons in onCreateView. Logout clears the
 * default shared preferences and deletes the saved profile picture, restarts MainActivity with
 * flags that clear the task, and reports the logout to analytics. The feedback button opens
 * SendFeedbackActivity, and the image button tries a view intent whose failure is only logged. The
 * preferences cached in onCreateView are what the logout handler later clears.
 */
package com.jalrarex.geminidatingapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import java.io.File;

public class SettingsFragment extends Fragment {

    View view;

    Button sendFeedbackButton;
    ImageButton openMelonChatButton;
    private SharedPreferences mSharedPreferences;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Stored in a field because the logout listener reads it later, so it must be assigned
        // before any click can happen.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        sendFeedbackButton = (Button) view.findViewById(R.id.buttonSendFeedback);
        openMelonChatButton = (ImageButton) view.findViewById(R.id.buttonOpenMelonChat);



        Button logoutbutton = (Button) view.findViewById(R.id.button);

        logoutbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so the preferences are already empty when
                // MainActivity starts and reads them.
                mSharedPreferences.edit().clear().commit();
                // The picture sits in the app's private data directory; the boolean from delete()
                // is ignored, so a missing file makes no difference to logout.
                String pic_file = getActivity().getApplicationInfo().dataDir + "/profile.jpg";
                File file = new File(pic_file);
                file.delete();
                Intent intent = new Intent(getActivity() , MainActivity.class);
                // NEW_TASK with CLEAR_TOP drops any activities above an existing MainActivity, so
                // Back cannot return to logged-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getActivity().startActivity(intent);
                //analytics
                AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
                application.sendAnalytics("/profile/logout");
            }
        });

        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SendFeedbackActivity.class);
                startActivity(intent);

            }
        });

        openMelonChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // startActivity throws when no installed activity handles the intent, and the
                    // catch below turns that into a debug log instead of a crash.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("."));
                    startActivity(intent);
                } catch (Exception e){
                    Log.d("notfound","not found activity for",e);
                }
            }
        });

        return view;
    }



}
