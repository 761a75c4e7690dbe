/*
 * Shows the signed-in user's own profile, using the username stored in preferences.
 * APIHelper.showProfile fills the image and text views in onCreateView and again in every
 * onResume, so edits made in ProfileUpdateActivity show on return. On first display both calls
 * run. The buttons open ProfileUpdateActivity or a full-size photo view.
 */
package com.lannovo.sugardatingsite;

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
	ImageView imageView;
	TextView usernameTextView;
	TextView bioTextView;
	TextView descriptionTextView;
	Button updateButton;
	Button bigPictureButton;
	Button addToFavoritesButton;
	String username;
	private SharedPreferences mSharedPreferences;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.view = inflater.inflate(R.layout.fragment_show_profile, container, false);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		this.imageView = (ImageView) view.findViewById(R.id.imageView);
		this.usernameTextView = (TextView) view.findViewById(R.id.textViewUsername);
		this.bioTextView = (TextView) view.findViewById(R.id.textViewBio);
		this.descriptionTextView = (TextView) view.findViewById(R.id.textViewDescription);

		this.bigPictureButton = (Button) view.findViewById(R.id.buttonBigPicture);
		this.updateButton = (Button) view.findViewById(R.id.buttonUpdate);

		// Read once per view creation. onResume reuses this value, and an empty name skips both
		// profile loads.
		this.username = mSharedPreferences.getString("username", "");
		if (!TextUtils.isEmpty(username)) {
			APIHelper.showProfile(getActivity(), username, this.imageView, usernameTextView, bioTextView, descriptionTextView);
		}
		// send an analytics info
		AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
		// Sent even when the username is empty, so the path then ends at /me/.
		application.sendAnalytics("/profile_show/me/" + username);

		bigPictureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), PhotoViewActivity.class);
				// The full-size image address is the profile image base plus the username and
				// .jpg.
				i.putExtra("image_url", SimpleConstants.SIMPLE_IMAGE_PROFILE_URL + username + ".jpg");
				startActivity(i);
			}
		});

		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getActivity(), ProfileUpdateActivity.class);
				startActivity(i);

			}
		});

		return view;
	}

	public void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(username))
			APIHelper.showProfile(getActivity(), username, imageView, usernameTextView, bioTextView, descriptionTextView);
	}
}
