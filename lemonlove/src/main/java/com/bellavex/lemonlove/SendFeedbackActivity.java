/*
 * Shows a feedback form, optionally prefilled from the "text" extra, and sends its contents
 * through APIHelper.sendFeedback with the stored token when the button is tapped.
 */
package com.bellavex.lemonlove;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

public class SendFeedbackActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_feedback);
        final EditText feedbackEditText = (EditText) findViewById(R.id.editTextFeedback);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        Button sendButton = (Button) findViewById(R.id.buttonSend);

        // Other screens can open this form with text already in place; without the extra the field
        // starts empty.
        String text = getIntent().getStringExtra("text");
        if (text != null) {
            feedbackEditText.setText(text);
        }

        // Read once at creation; a token stored later while this screen is open is not used.
        final String token = PreferenceManager.getDefaultSharedPreferences(this).getString("simple_token", "");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the request starts; the text is read at tap time, so edits up to
                // the tap are sent.
                progressBar.setVisibility(View.VISIBLE);
                APIHelper.sendFeedback(SendFeedbackActivity.this, token, feedbackEditText.getText().toString(), progressBar);
            }
        });
    }
}
