/*
 * Edits the user's profile. The form is filled from values kept in the default shared preferences,
 * and Save writes the form back to those preferences and sends the same map to
 * APIHelper.profileUpdate with the stored simple_token. The spinner's places come through
 * APIHelper.getPlaces, which also receives the stored place code. A separate button picks an image
 * through the system content picker. onActivityResult copies it to profile.jpg in the app's data
 * directory and passes that path to APIHelper.profilePhotoUpdate.
 */
package com.bellavex.lemonlove;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileUpdateActivity extends ActionBarActivity {

    /**
     * Request code checked in onActivityResult to tell the photo pick apart from other results.
     */
    private static final int PICK_PHOTO = 1;

    private SharedPreferences mSharedPreferences;
    EditText bioEditText;
    RadioButton maleRadioButton;
    RadioButton femaleRadioButton;
    EditText birthDateEditText;
    CheckBox lookingForMaleCheckBox;
    CheckBox lookingForFemaleCheckBox;
    EditText ageStartEditText;
    EditText ageEndEditText;
    Spinner placeSpinner;
    ProgressBar progressBarCenter;
    TextView uploadingTextView;
    /**
     * Passed to both the spinner's adapter and APIHelper.getPlaces, so the spinner's items are
     * ProfilePlace objects from this list.
     */
    List<ProfilePlace> profilePlaceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        bioEditText = (EditText) findViewById(R.id.editTextBio);
        maleRadioButton = (RadioButton) findViewById(R.id.radioButtonMale);
        femaleRadioButton = (RadioButton) findViewById(R.id.radioButtonFemale);
        birthDateEditText = (EditText) findViewById(R.id.editTextBirthDate);
        lookingForMaleCheckBox = (CheckBox) findViewById(R.id.checkBoxLookingForMale);
        lookingForFemaleCheckBox = (CheckBox) findViewById(R.id.checkBoxLookingForFemale);
        ageStartEditText = (EditText) findViewById(R.id.editTextAgeStart);
        ageEndEditText = (EditText) findViewById(R.id.editTextAgeEnd);
        placeSpinner = (Spinner) findViewById(R.id.spinnerPlace);
        progressBarCenter = (ProgressBar) findViewById(R.id.progressBarCenter);
        uploadingTextView = (TextView) findViewById(R.id.textViewUploading);

        // the form starts with what was last saved on this device
        bioEditText.setText(mSharedPreferences.getString("bio", ""));
        // Gender is stored as m or f; any other stored value leaves both buttons unchecked.
        maleRadioButton.setChecked("m".equals(mSharedPreferences.getString("gender", "")));
        femaleRadioButton.setChecked("f".equals(mSharedPreferences.getString("gender", "")));
        birthDateEditText.setText(mSharedPreferences.getString("birth_date", ""));
        // Check boxes are stored as 1 when checked, matching what Save writes; 0 or a missing key
        // leaves them unchecked.
        lookingForMaleCheckBox.setChecked("1".equals(mSharedPreferences.getString("looking_for_male", "")));
        lookingForFemaleCheckBox.setChecked("1".equals(mSharedPreferences.getString("looking_for_female", "")));
        ageStartEditText.setText(mSharedPreferences.getString("looking_for_age_start", ""));
        ageEndEditText.setText(mSharedPreferences.getString("looking_for_age_end", ""));

        final String token = mSharedPreferences.getString("simple_token", "");
        ProfilePlaceAdapter profilePlaceAdapter = new ProfilePlaceAdapter(this, profilePlaceList);
        placeSpinner.setAdapter(profilePlaceAdapter);
        APIHelper.getPlaces(this, token, placeSpinner, profilePlaceAdapter, profilePlaceList, mSharedPreferences.getString("place", ""));

        ((Button) findViewById(R.id.buttonSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is built fresh on each tap. Keys left out this time are neither sent nor
                // overwritten in preferences, so their old stored values remain: gender when
                // neither button is checked, and place when nothing or code 0 is selected.
                HashMap<String, String> map = new HashMap<>();
                map.put("bio", bioEditText.getText().toString());
                if (maleRadioButton.isChecked()) {
                    map.put("gender", "m");
                }
                // Checked after male, so if both read as checked, the later put makes f the value.
                if (femaleRadioButton.isChecked()) {
                    map.put("gender", "f");
                }
                map.put("birth_date", birthDateEditText.getText().toString());
                map.put("looking_for_male", lookingForMaleCheckBox.isChecked() ? "1" : "0");
                map.put("looking_for_female", lookingForFemaleCheckBox.isChecked() ? "1" : "0");
                map.put("looking_for_age_start", ageStartEditText.getText().toString());
                map.put("looking_for_age_end", ageEndEditText.getText().toString());
                ProfilePlace place = (ProfilePlace) placeSpinner.getSelectedItem();
                // A Code of 0 counts as no choice and is left out of the map.
                if (place != null && !place.Code.equals("0")) {
                    map.put("place", place.Code);
                }

                SharedPreferences.Editor editor = mSharedPreferences.edit();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    editor.putString(entry.getKey(), entry.getValue());
                }
                // commit writes to disk synchronously, so the form values are stored before the
                // network update starts.
                editor.commit();

                progressBarCenter.setVisibility(View.VISIBLE);
                APIHelper.profileUpdate(ProfileUpdateActivity.this, progressBarCenter, token, map, ProfileUpdateActivity.this);
            }
        });

        ((Button) findViewById(R.id.buttonChoosePhoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a missing result intent.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Every pick overwrites the same file, so only the latest photo is kept here and uploaded.
        String pic_file = getApplicationInfo().dataDir + "/profile.jpg";
        try {
            // The content URI from the picker is copied in chunks of up to 8192 bytes.
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(pic_file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end, which ends the loop, and only n bytes are written each
            // time. For example, a 20000-byte image read in full buffers writes 8192, 8192 and
            // then 3616 bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            // On an IOException the error is only logged, and nothing is uploaded.
            Log.d("PHOTO", "could not save the picked photo", e);
            return;
        }
        // Both indicators are shown before the upload call and are passed to it, along with the
        // token and the file path.
        uploadingTextView.setVisibility(View.VISIBLE);
        progressBarCenter.setVisibility(View.VISIBLE);
        APIHelper.profilePhotoUpdate(this, uploadingTextView, progressBarCenter, mSharedPreferences.getString("simple_token", ""), pic_file);
    }
}
