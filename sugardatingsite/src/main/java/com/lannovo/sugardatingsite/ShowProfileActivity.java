/*
 * Shows another user's profile, named by the "username" intent extra, and offers actions on it.
 * When the extra is present and non-empty, APIHelper fills the image and text views and a page
 * view is sent to analytics. The picture and message buttons are then wired to open the full-size
 * photo or a conversation with that user. Whether or not the extra was present, the stored token
 * is read and APIHelper is asked whether the user is a favorite, with both favorite buttons passed
 * in. The add and remove buttons hide themselves before calling APIHelper, and report opens the
 * feedback screen with the username.
 */
package com.lannovo.sugardatingsite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ShowProfileActivity extends ActionBarActivity {
	/**
	 * Stays null when the activity starts without extras or without the "username" key, yet the
	 * favorite calls and the report button below still use it.
	 */
	String username;
	private SharedPreferences mSharedPreferences;
	Button addToFavoritesButton;
	Button deleteFromFavoritesButton;
	Button reportUserButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		TextView usernameTextView = (TextView) findViewById(R.id.textViewUsername);
		TextView bioTextView = (TextView) findViewById(R.id.textViewBio);
		TextView descriptionTextView = (TextView) findViewById(R.id.textViewDescription);
		Button bigPictureButton = (Button) findViewById(R.id.buttonBigPicture);
		Button sendMessageButton = (Button) findViewById(R.id.buttonSendMessage);
		this.addToFavoritesButton = (Button) findViewById(R.id.buttonAddToFavorites);
		this.deleteFromFavoritesButton = (Button) findViewById(R.id.buttonDeleteFromFavorites);
		this.reportUserButton = (Button) findViewById(R.id.buttonReportUser);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ShowProfileActivity.this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.username = extras.getString("username");
			if (!TextUtils.isEmpty(username)) {
				APIHelper.showProfile(ShowProfileActivity.this, username, imageView, usernameTextView, bioTextView, descriptionTextView);

				// send an analytics info
				AnalyticsApplication application = (AnalyticsApplication) getApplication();
				application.sendAnalytics("/profile_show/" + username);

				bigPictureButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(ShowProfileActivity.this, PhotoViewActivity.class);
						// The URL is the profile image base plus the username and ".jpg", so
						// "alice" gives SIMPLE_IMAGE_PROFILE_URL + "alice.jpg".
						i.putExtra("image_url", SimpleConstants.SIMPLE_IMAGE_PROFILE_URL + username + ".jpg");
						startActivity(i);
					}
				});

				sendMessageButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent i = new Intent(ShowProfileActivity.this, ConversationActivity.class);
						i.putExtra("talking_to", username);
						startActivity(i);
					}
				});
			}
		}

		// Falls back to "" when no token has been stored; it is final so the click listeners below
		// can capture it.
		final String token = mSharedPreferences.getString("simple_token", "");

		APIHelper.isFavorited(ShowProfileActivity.this, token, this.username, this.addToFavoritesButton, this.deleteFromFavoritesButton);

		this.addToFavoritesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is hidden before the call so the same action cannot be triggered
				// twice by repeated taps.
				addToFavoritesButton.setVisibility(View.GONE);
				APIHelper.addToFavorites(ShowProfileActivity.this, token, username, addToFavoritesButton, deleteFromFavoritesButton);
			}
		});

		this.deleteFromFavoritesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The remove button is hidden the same way as the add button, and APIHelper again
				// receives both buttons.
				deleteFromFavoritesButton.setVisibility(View.GONE);
				APIHelper.deleteFromFavorites(ShowProfileActivity.this, token, username, addToFavoritesButton, deleteFromFavoritesButton);
			}
		});

		this.reportUserButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(ShowProfileActivity.this, SendFeedbackActivity.class);
				// Passes the reported username under the "text" extra.
				i.putExtra("text", username);
				startActivity(i);

			}
		});

	}

}
