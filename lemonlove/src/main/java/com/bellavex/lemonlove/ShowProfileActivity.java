/*
 * Shows another user's profile, named by the "username" extra, and lets the viewer open the full
 * picture, start a conversation, add or remove the user as a favorite, or report them. Loading the
 * profile fields and the favorite state is handed to APIHelper, which receives the views and
 * buttons it works on. The favorite calls use the "simple_token" preference as credentials. Both
 * favorite buttons are passed together to every favorite call.
 */
package com.bellavex.lemonlove;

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

public class ShowProfileActivity extends ActionBarActivity{
    /**
     * Kept as fields so the click listeners below can reach them; each favorite call receives
     * both.
     */
    Button addToFavoritesButton;
    Button deleteFromFavoritesButton;
    Button reportUserButton;
    /**
     * Read from the intent extras and stays null when no extras arrive; the listeners read this
     * field when clicked.
     */
    String username;
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        final ImageView imageView = (ImageView) findViewById(R.id.imageView);
        final TextView usernameTextView = (TextView) findViewById(R.id.textViewUsername);
        final TextView bioTextView = (TextView) findViewById(R.id.textViewBio);
        final TextView descriptionTextView = (TextView) findViewById(R.id.textViewDescription);
        Button bigPictureButton = (Button) findViewById(R.id.buttonBigPicture);
        Button sendMessageButton = (Button) findViewById(R.id.buttonSendMessage);
        addToFavoritesButton = (Button) findViewById(R.id.buttonAddToFavorites);
        deleteFromFavoritesButton = (Button) findViewById(R.id.buttonDeleteFromFavorites);
        reportUserButton = (Button) findViewById(R.id.buttonReportUser);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            username = bundle.getString("username");
            // An empty or missing username skips the profile load and analytics. The picture and
            // message buttons then get no click listener.
            if (!TextUtils.isEmpty(username)) {
                APIHelper.showProfile(this, username, imageView, usernameTextView, bioTextView, descriptionTextView);
                ((AnalyticsApplication) getApplication()).sendAnalytics("/profile_show/" + username);

                bigPictureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShowProfileActivity.this, PhotoViewActivity.class);
                        // The photo URL is the profile image base plus the username plus .jpg, so
                        // user ana gives SIMPLE_IMAGE_PROFILE_URL + "ana.jpg".
                        intent.putExtra("image_url", SimpleConstants.SIMPLE_IMAGE_PROFILE_URL + username + ".jpg");
                        startActivity(intent);
                    }
                });

                sendMessageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShowProfileActivity.this, ConversationActivity.class);
                        intent.putExtra("talking_to", username);
                        startActivity(intent);
                    }
                });
            }
        }
        // Empty string when no token is stored; final so the anonymous listeners can capture it.
        final String token = mSharedPreferences.getString("simple_token", "");

        // Runs outside the username check, with the same token and username later used by the add
        // and delete buttons.
        APIHelper.isFavorited(this, token, username, addToFavoritesButton, deleteFromFavoritesButton);
        addToFavoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped button is hidden at once so it cannot be tapped again; both buttons
                // are then handed to APIHelper.
                addToFavoritesButton.setVisibility(View.GONE);
                APIHelper.addToFavorites(ShowProfileActivity.this, token, username, addToFavoritesButton, deleteFromFavoritesButton);
            }
        });

        deleteFromFavoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as adding: hide the tapped button first, then pass both buttons to
                // APIHelper for the removal.
                deleteFromFavoritesButton.setVisibility(View.GONE);
                APIHelper.deleteFromFavorites(ShowProfileActivity.this, token, username, addToFavoritesButton, deleteFromFavoritesButton);
            }
        });

        reportUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowProfileActivity.this, SendFeedbackActivity.class);
                // The reported username is passed to the feedback screen under the "text" key.
                intent.putExtra("text", username);
                startActivity(intent);
            }
        });
    }
}
