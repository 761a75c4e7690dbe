package com.lannovo.bbwdatingsite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubs.StubServer;
import stubs.Wait;

public class ProfileTest extends AppTest {

    static ProfileUpdateActivity updateScreen() {
        ProfileUpdateActivity activity = Robolectric.buildActivity(ProfileUpdateActivity.class).setup().get();
        Spinner places = (Spinner) activity.findViewById(R.id.spinnerPlace);
        Wait.untilMain(() -> places.getAdapter().getCount() > 1);
        return activity;
    }

    /** Draws the image view as the screen would (Ion loads on draw) until it shows a picture of that width. */
    static void waitForPicture(ImageView imageView, int width) {
        Wait.untilMain(() -> {
            imageView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
            return imageView.getDrawable().getIntrinsicWidth() == width;
        });
    }

    @Test
    public void profileUpdateSavesTheFormAndMyProfileShowsIt() {
        String username = signUp("upd");
        ProfileUpdateActivity activity = updateScreen();
        Spinner places = (Spinner) activity.findViewById(R.id.spinnerPlace);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.choose_place), ((ProfilePlace) places.getItemAtPosition(0)).Name);
        type(activity, R.id.editTextBio, "Likes tea");
        ((RadioButton) activity.findViewById(R.id.radioButtonFemale)).setChecked(true);
        type(activity, R.id.editTextBirthDate, "1990-01-15");
        ((CheckBox) activity.findViewById(R.id.checkBoxLookingForMale)).setChecked(true);
        type(activity, R.id.editTextAgeStart, "30");
        type(activity, R.id.editTextAgeEnd, "45");
        places.setSelection(3);
        String placeCode = ((ProfilePlace) places.getSelectedItem()).Code;
        activity.findViewById(R.id.buttonSave).performClick();
        Wait.untilMain(activity::isFinishing);
        assertEquals("Update Complete!", ShadowToast.getTextOfLatestToast());
        Map<String, String> profile = StubServer.profile(NS, username);
        assertEquals("Likes tea", profile.get("bio"));
        assertEquals("f", profile.get("gender"));
        assertEquals("1", profile.get("looking_for_male"));
        assertEquals("0", profile.get("looking_for_female"));
        assertEquals("45", profile.get("looking_for_age_end"));
        assertEquals(placeCode, profile.get("place"));
        assertEquals(3, ((Spinner) updateScreen().findViewById(R.id.spinnerPlace)).getSelectedItemPosition());

        View me = home().getSupportFragmentManager().findFragmentById(R.id.contentFrame).getView();
        TextView description = (TextView) me.findViewById(R.id.textViewDescription);
        Wait.untilMain(() -> description.length() > 0);
        assertEquals(username, ((TextView) me.findViewById(R.id.textViewUsername)).getText().toString());
        assertEquals("Likes tea", ((TextView) me.findViewById(R.id.textViewBio)).getText().toString());
        assertEquals("Female, " + Helper.BirthDateToAge("1990-01-15") + ", " + ((ProfilePlace) places.getSelectedItem()).Name, description.getText().toString());
    }

    @Test
    public void aPickedPhotoIsSavedUploadedAndShown() throws Exception {
        String username = signUp("photo");
        ProfileUpdateActivity activity = updateScreen();
        activity.findViewById(R.id.buttonChoosePhoto).performClick();
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        byte[] jpeg = Files.readAllBytes(new File("../res/drawable/ic_market.png").toPath());
        Files.write(picked.toPath(), jpeg);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Wait.untilMain(activity::isFinishing);
        assertArrayEquals(jpeg, Files.readAllBytes(new File(activity.getApplicationInfo().dataDir, "profile.jpg").toPath()));
        assertArrayEquals(jpeg, StubServer.photo(NS, username));

        MainActivity main = home();
        View me = main.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getView();
        ImageView imageView = (ImageView) me.findViewById(R.id.imageView);
        waitForPicture(imageView, 96);
        me.findViewById(R.id.buttonBigPicture).performClick();
        Intent big = nextStarted(main);
        assertEquals(SimpleConstants.SIMPLE_IMAGE_PROFILE_URL + username + ".jpg", big.getStringExtra("image_url"));
        ImageView bigView = (ImageView) Robolectric.buildActivity(PhotoViewActivity.class, big).setup().get().findViewById(R.id.imageView);
        waitForPicture(bigView, 96);
        me.findViewById(R.id.buttonUpdate).performClick();
        assertEquals(ProfileUpdateActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
