/*
 * Shows the signed-in user's own profile, named by the "username" preference, by having
 * APIHelper.showProfile fill the image and text views. It loads when the view is built and again
 * on every resume, so returning from ProfileUpdateActivity shows the changed fields. Its buttons
 * open the full-size photo and the update screen.
 */
package com.bellavex.lemonlove;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ShowProfileFragment extends Fragment {
    View view;
    Button bigPictureButton;
    Button updateButton;
    Button addToFavoritesButton;
    private SharedPreferences mSharedPreferences;
    String username;
    ImageView imageView;
    TextView usernameTextView;
    TextView bioTextView;
    TextView descriptionTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_show_profile, container, false);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        imageView = (ImageView) view.findViewById(R.id.imageView);
        usernameTextView = (TextView) view.findViewById(R.id.textViewUsername);
        bioTextView = (TextView) view.findViewById(R.id.textViewBio);
        descriptionTextView = (TextView) view.findViewById(R.id.textViewDescription);
        bigPictureButton = (Button) view.findViewById(R.id.buttonBigPicture);
        updateButton = (Button) view.findViewById(R.id.buttonUpdate);

        // Empty when no username is stored; then no profile is requested, though the analytics
        // path below is still sent, ending in an empty name.
        username = mSharedPreferences.getString("username", "");
        if (!TextUtils.isEmpty(username)) {
            APIHelper.showProfile(getActivity(), username, imageView, usernameTextView, bioTextView, descriptionTextView);
        }

        ((AnalyticsApplication) getActivity().getApplication()).sendAnalytics("/profile_show/me/" + username);

        bigPictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                // The full image sits under the profile image prefix, named by the username
                // exactly as stored plus ".jpg".
                intent.putExtra("image_url", SimpleConstants.SIMPLE_IMAGE_PROFILE_URL + username + ".jpg");
                startActivity(intent);
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileUpdateActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // username was set in onCreateView, which runs before onResume, so the same empty check
        // guards the reload.
        if (!TextUtils.isEmpty(username))
            APIHelper.showProfile(getActivity(), username, imageView, usernameTextView, bioTextView, descriptionTextView);
    }
}
