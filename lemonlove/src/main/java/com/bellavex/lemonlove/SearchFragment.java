/*
 * Builds the profile search screen: it loads places into a spinner, turns the form into a criteria
 * map, and hands searches to APIHelper, which fills resultProfileList through the shared adapter.
 * The map field keeps the last search's criteria, so the show-more button asks for further results
 * with the same filters. The username search instead clears the list and hides show-more. Each
 * search path shows progressBar first and passes it along with the request.
 */
package com.bellavex.lemonlove;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SearchFragment extends Fragment {

    View view;
    private SharedPreferences mSharedPreferences;
    Spinner placeSpinner;
    ListView listView;
    Button showMoreButton;
    RadioButton maleRadioButton;
    RadioButton femaleRadioButton;
    EditText ageStartEditText;
    EditText ageEndEditText;
    EditText lookingForAgeEditText;
    CheckBox lookingForMaleCheckBox;
    CheckBox lookingForFemaleCheckBox;
    EditText usernameEditText;

    ResultProfileAdapter resultProfileAdapter;
    List<ResultProfile> resultProfileList;
    List<ProfilePlace> profilePlaceList;
    /**
     * Starts empty and is replaced on each search-button tap; show-more reuses whatever it holds,
     * so form edits made after a search do not affect the next page.
     */
    HashMap<String, String> map = new HashMap<>();
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_search, container, false);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        placeSpinner = (Spinner) view.findViewById(R.id.spinnerPlace);
        showMoreButton = (Button) view.findViewById(R.id.buttonShowMore);
        maleRadioButton = (RadioButton) view.findViewById(R.id.radioButtonMale);
        femaleRadioButton = (RadioButton) view.findViewById(R.id.radioButtonFemale);
        ageStartEditText = (EditText) view.findViewById(R.id.editTextAgeStart);
        ageEndEditText = (EditText) view.findViewById(R.id.editTextAgeEnd);
        lookingForAgeEditText = (EditText) view.findViewById(R.id.editTextLookingForAge);
        lookingForMaleCheckBox = (CheckBox) view.findViewById(R.id.checkBoxLookingForMale);
        lookingForFemaleCheckBox = (CheckBox) view.findViewById(R.id.checkBoxLookingForFemale);
        usernameEditText = (EditText) view.findViewById(R.id.editTextUsername);

        listView = (ListView) view.findViewById(R.id.listView);
        resultProfileList = new ArrayList<>();
        // The adapter wraps resultProfileList itself, so the code that loads results changes this
        // list and notifies the adapter rather than making a new one.
        resultProfileAdapter = new ResultProfileAdapter(getActivity(), resultProfileList);
        listView.setAdapter(resultProfileAdapter);

        profilePlaceList = new ArrayList<>();
        ProfilePlaceAdapter profilePlaceAdapter = new ProfilePlaceAdapter(getActivity(), profilePlaceList);
        placeSpinner.setAdapter(profilePlaceAdapter);
        // Empty string when no token is stored; the places request is made with it anyway.
        String token = mSharedPreferences.getString("simple_token", "");
        // Places arrive asynchronously; until they do, the spinner has no selected item, which
        // readCriteria handles by adding no place filter.
        APIHelper.getPlaces(getActivity(), token, placeSpinner, profilePlaceAdapter, profilePlaceList, null);

        view.findViewById(R.id.buttonSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Criteria are read once here and kept in map for later show-more taps.
                map = readCriteria();
                progressBar.setVisibility(View.VISIBLE);
                // Show-more becomes visible only after a criteria search; the username search
                // hides it again.
                showMoreButton.setVisibility(View.VISIBLE);
                APIHelper.profileSearch(getActivity(), progressBar, map, listView, resultProfileAdapter, resultProfileList, null);
            }
        });

        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // Same criteria map as the last search; unlike the first search, the button itself
                // is passed in.
                APIHelper.profileSearch(getActivity(), progressBar, map, listView, resultProfileAdapter, resultProfileList, showMoreButton);
            }
        });

        view.findViewById(R.id.buttonSearchUsername).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps earlier criteria results from mixing with the username
                // results.
                resultProfileList.clear();
                resultProfileAdapter.notifyDataSetChanged();
                showMoreButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The username text is sent exactly as typed, with no trimming.
                APIHelper.searchProfileWithUsername(getActivity(), usernameEditText.getText().toString(), resultProfileList, resultProfileAdapter, progressBar);
            }
        });

        return view;
    }

    /**
     * Only filled or checked inputs become entries, so an untouched form yields an empty map. If
     * both gender buttons are checked, female wins, since its put comes second and overwrites the
     * key.
     */
    HashMap<String, String> readCriteria() {
        HashMap<String, String> criteria = new HashMap<>();
        if (maleRadioButton.isChecked()) {
            criteria.put("gender", "m");
        }
        if (femaleRadioButton.isChecked()) {
            criteria.put("gender", "f");
        }
        if (lookingForMaleCheckBox.isChecked()) {
            criteria.put("looking_for_male", "1");
        }
        if (lookingForFemaleCheckBox.isChecked()) {
            criteria.put("looking_for_female", "1");
        }
        ProfilePlace place = (ProfilePlace) placeSpinner.getSelectedItem();
        // A place whose Code is "0" adds no filter; a null selection, as before places load, adds
        // none either.
        if (place != null && !place.Code.equals("0")) {
            criteria.put("place", place.Code);
        }
        // an age range becomes a range of birth dates
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The minimum age sets the latest allowed birth date: for 25 it is today moved back 25
        // years, so anyone born on or before that day has turned 25.
        String ageStart = ageStartEditText.getText().toString();
        if (!TextUtils.isEmpty(ageStart)) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -Integer.parseInt(ageStart));
            criteria.put("birth_date_end", format.format(calendar.getTime()));
        }
        String ageEnd = ageEndEditText.getText().toString();
        if (!TextUtils.isEmpty(ageEnd)) {
            Calendar calendar = Calendar.getInstance();
            // The maximum age sets the earliest birth date: for 30 the date goes back 31 years and
            // then forward one day, so someone turning 31 today falls outside while everyone aged
            // 30 is kept.
            calendar.add(Calendar.YEAR, -Integer.parseInt(ageEnd) - 1);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            criteria.put("birth_date_start", format.format(calendar.getTime()));
        }
        // Passed through as typed, unlike the age range, which is converted to dates.
        String lookingForAge = lookingForAgeEditText.getText().toString();
        if (!TextUtils.isEmpty(lookingForAge)) {
            criteria.put("looking_for_age", lookingForAge);
        }
        return criteria;
    }
}
