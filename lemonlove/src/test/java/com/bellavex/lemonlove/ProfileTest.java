/*
 * Robolectric tests of the profile editing flow. One test fills the update form, saves it, and
 * reads the result back both from the stub server and from the signed-in home screen. The other
 * picks a photo whose bytes must land unchanged in the app's data directory and on the stub
 * server, then shows it on the home screen and in the full-size viewer. The static helpers open
 * the update screen only after its place list has loaded. They also redraw an image view until Ion
 * has put in a picture of the expected width.
 */
package com.bellavex.lemonlove;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubs.StubServer;
import stubs.Wait;

public class ProfileTest extends AppTest {

    /**
     * Blocks until the place spinner holds more than one row, meaning more than the choose-place
     * entry at index 0. Without this wait, selecting a place by index would race the place
     * download.
     */
    static ProfileUpdateActivity updateScreen() {
        ProfileUpdateActivity activity = start(ProfileUpdateActivity.class, null);
        Wait.untilMain(() -> ((Spinner) activity.findViewById(R.id.spinnerPlace)).getAdapter().getCount() > 1);
        return activity;
    }

    /** Draws the image view as the screen would (Ion loads on draw) until it shows a picture of that width. */
    static void waitForPicture(View view, int width) {
        // Each poll draws into a fresh 100 by 100 bitmap only to trigger Ion's load, then compares
        // the drawable's intrinsic width.
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        Wait.untilMain(() -> {
            imageView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
            return imageView.getDrawable().getIntrinsicWidth() == width;
        });
    }

    /**
     * Current text of the TextView with that id inside view.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void profileUpdateSavesTheFormAndMyProfileShowsIt() {
        String username = signUp("upd");
        ProfileUpdateActivity activity = updateScreen();
        Spinner places = (Spinner) activity.findViewById(R.id.spinnerPlace);
        // Index 0 is the choose-place placeholder, so real places start at index 1.
        assertEquals(app.getString(R.string.choose_place), ((ProfilePlace) places.getItemAtPosition(0)).Name);
        type(activity, R.id.editTextBio, "Likes tea");
        ((RadioButton) activity.findViewById(R.id.radioButtonFemale)).setChecked(true);
        type(activity, R.id.editTextBirthDate, "1990-01-15");
        ((CheckBox) activity.findViewById(R.id.checkBoxLookingForMale)).setChecked(true);
        type(activity, R.id.editTextAgeEnd, "45");
        // With the placeholder at 0, index 3 is the third place the server returned.
        places.setSelection(3);
        ProfilePlace place = (ProfilePlace) places.getSelectedItem();
        activity.findViewById(R.id.buttonSave).performClick();
        Wait.untilMain(activity::isFinishing);
        assertEquals("Update Complete!", ShadowToast.getTextOfLatestToast());
        Map<String, String> profile = StubServer.profile(NS, username);
        // Expected for this form: gender "f", male wanted "1", female not wanted "0", upper age
        // "45", then the chosen place's code, all joined by spaces.
        assertEquals("f 1 0 45 " + place.Code, profile.get("gender") + " " + profile.get("looking_for_male") + " "
                + profile.get("looking_for_female") + " " + profile.get("looking_for_age_end") + " " + profile.get("place"));
        // Reopening the update screen must preselect the saved place at the same index.
        assertEquals(3, ((Spinner) updateScreen().findViewById(R.id.spinnerPlace)).getSelectedItemPosition());

        View me = home().findViewById(R.id.contentFrame);
        // The description fills in only after the profile fetch, so the test waits until it is
        // non-empty.
        Wait.untilMain(() -> text(me, R.id.textViewDescription).length() > 0);
        assertEquals(username, text(me, R.id.textViewUsername));
        assertEquals("Likes tea", text(me, R.id.textViewBio));
        // The description joins gender label, age computed from the birth date, and place name
        // with ", ".
        assertEquals("Female, " + Helper.BirthDateToAge("1990-01-15") + ", " + place.Name, text(me, R.id.textViewDescription));
    }

    @Test
    public void aPickedPhotoIsSavedUploadedAndShown() throws Exception {
        String username = signUp("photo");
        ProfileUpdateActivity activity = updateScreen();
        activity.findViewById(R.id.buttonChoosePhoto).performClick();
        Intent pick = nextStarted(activity);
        File picked = new File(app.getCacheDir(), "picked.jpg");
        // Any real image serves as the picked file; this path is resolved from the test's working
        // directory.
        byte[] photo = Files.readAllBytes(new File("../res/drawable/ic_market.png").toPath());
        Files.write(picked.toPath(), photo);
        // Feeds the picker's result back as if the user had chosen this file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Wait.untilMain(activity::isFinishing);
        // The saved copy and the uploaded copy must both match the picked bytes exactly.
        assertArrayEquals(photo, Files.readAllBytes(new File(activity.getApplicationInfo().dataDir, "profile.jpg").toPath()));
        assertArrayEquals(photo, StubServer.photo(NS, username));

        MainActivity main = home();
        View me = main.findViewById(R.id.contentFrame);
        waitForPicture(me, 96);
        me.findViewById(R.id.buttonBigPicture).performClick();
        Intent big = nextStarted(main);
        // The full-size viewer gets the profile image base URL plus the username and ".jpg".
        assertEquals(SimpleConstants.SIMPLE_IMAGE_PROFILE_URL + username + ".jpg", big.getStringExtra("image_url"));
        waitForPicture(start(PhotoViewActivity.class, big).findViewById(R.id.imageView), 96);
        me.findViewById(R.id.buttonUpdate).performClick();
        // The update button on the profile view must open the update screen.
        assertEquals(ProfileUpdateActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
