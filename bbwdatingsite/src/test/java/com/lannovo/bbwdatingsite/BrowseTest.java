package com.lannovo.bbwdatingsite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubs.StubServer;
import stubs.Wait;

public class BrowseTest extends AppTest {

    static ShowProfileActivity profileOf(String username) {
        return start(ShowProfileActivity.class, new Intent().putExtra("username", username));
    }

    @Test
    public void anotherProfileTogglesFavoritesReportsAndOpensAConversation() {
        String other = signUp("other");
        String me = signUp("viewer");
        ShowProfileActivity activity = profileOf(other);
        Button add = (Button) activity.findViewById(R.id.buttonAddToFavorites);
        Button delete = (Button) activity.findViewById(R.id.buttonDeleteFromFavorites);
        Wait.untilMain(() -> add.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, delete.getVisibility());
        add.performClick();
        Wait.untilMain(() -> delete.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, add.getVisibility());
        assertTrue(StubServer.favorites(NS, me).contains(other));
        delete.performClick();
        Wait.untilMain(() -> add.getVisibility() == View.VISIBLE);
        assertFalse(StubServer.favorites(NS, me).contains(other));

        activity.findViewById(R.id.buttonReportUser).performClick();
        Intent report = nextStarted(activity);
        assertEquals(SendFeedbackActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(other, ((EditText) start(SendFeedbackActivity.class, report).findViewById(R.id.editTextFeedback)).getText().toString());
        activity.findViewById(R.id.buttonSendMessage).performClick();
        Intent message = nextStarted(activity);
        assertEquals(ConversationActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(other, message.getStringExtra("talking_to"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        signUp("feedback");
        SendFeedbackActivity activity = start(SendFeedbackActivity.class, new Intent().putExtra("text", "Nice app"));
        activity.findViewById(R.id.buttonSend).performClick();
        Wait.untilMain(activity::isFinishing);
        assertEquals("Feedback sent.", ShadowToast.getTextOfLatestToast());
        List<java.util.Map<String, String>> sent = StubServer.requests("feedback_add");
        assertEquals("Nice app", sent.get(sent.size() - 1).get("text"));

        SendFeedbackActivity empty = start(SendFeedbackActivity.class, new Intent());
        empty.findViewById(R.id.buttonSend).performClick();
        Wait.untilMain(() -> empty.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Connection or other problems(#5)", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void latestProfilesListNewestFirstAndOpenOnTap() {
        String older = signUp("older");
        String newer = signUp("newer");
        MainActivity activity = home();
        ListView list = loaded(open(activity, 3).getView());
        assertEquals(newer, username(list, 0));
        assertEquals(older, username(list, 1));
        list.performItemClick(null, 1, 0);
        assertEquals(older, nextStarted(activity).getStringExtra("username"));
    }

    @Test
    public void searchFiltersShowsMoreAndFindsUsernames() {
        List<String> women = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            women.add(signUp("w"));
            update("gender", "f", "birth_date", "1931-02-03", "place", "ber", "looking_for_male", "1", "looking_for_age_start", "80", "looking_for_age_end", "99");
        }
        signUp("m");
        update("gender", "m", "birth_date", "1931-02-03", "place", "ber", "looking_for_male", "1", "looking_for_age_start", "80", "looking_for_age_end", "99");
        View view = open(home(), 4).getView();
        Spinner places = (Spinner) view.findViewById(R.id.spinnerPlace);
        Wait.untilMain(() -> places.getAdapter().getCount() > 1);
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            if (((ProfilePlace) places.getItemAtPosition(i)).Code.equals("ber")) {
                places.setSelection(i);
            }
        }
        ((RadioButton) view.findViewById(R.id.radioButtonFemale)).setChecked(true);
        ((CheckBox) view.findViewById(R.id.checkBoxLookingForMale)).setChecked(true);
        ((EditText) view.findViewById(R.id.editTextAgeStart)).setText("90");
        ((EditText) view.findViewById(R.id.editTextAgeEnd)).setText("99");
        ((EditText) view.findViewById(R.id.editTextLookingForAge)).setText("85");
        view.findViewById(R.id.buttonSearch).performClick();
        ListView list = loaded(view);
        assertEquals(20, list.getAdapter().getCount());
        view.findViewById(R.id.buttonShowMore).performClick();
        Wait.untilMain(() -> list.getAdapter().getCount() == 21);
        HashSet<String> found = new HashSet<>();
        for (int i = 0; i < 21; i++) {
            found.add(username(list, i));
        }
        assertEquals(new HashSet<>(women), found);

        ((EditText) view.findViewById(R.id.editTextUsername)).setText(women.get(4).substring(1));
        view.findViewById(R.id.buttonSearchUsername).performClick();
        Wait.untilMain(() -> list.getAdapter().getCount() == 1);
        assertEquals(women.get(4), username(list, 0));
    }

    @Test
    public void favoritesFavoritedMeAndNotificationsList() {
        String liked = signUp("liked");
        String fan = signUp("fan");
        ShowProfileActivity profile = profileOf(liked);
        Button add = (Button) profile.findViewById(R.id.buttonAddToFavorites);
        Wait.untilMain(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        Wait.untilMain(() -> StubServer.favorites(NS, fan).contains(liked));
        assertEquals(liked, username(loaded(open(home(), 5).getView()), 0));

        login(liked, "secret");
        MainActivity activity = home();
        assertEquals(fan, username(loaded(open(activity, 6).getView()), 0));
        ListView notifications = loaded(open(activity, 7).getView());
        Notification notification = (Notification) notifications.getAdapter().getItem(0);
        assertEquals("profile", notification.ClickType);
        assertTrue(notification.Text.contains(fan));
        notifications.performItemClick(null, 0, 0);
        Intent intent = nextStarted(activity);
        assertEquals(ShowProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fan, intent.getStringExtra("username"));
    }
}
