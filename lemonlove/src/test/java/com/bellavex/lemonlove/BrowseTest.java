/*
 * Drives the profile, feedback, latest, search, favorites and notification screens against the
 * stub server, checking both what the screens show and what the server recorded. Each test signs
 * up fresh users; the one signed up last is the acting user, and drawer positions pick the
 * screens. Waits poll the main looper until a view changes state, since every request answers
 * asynchronously.
 */
package com.bellavex.lemonlove;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import stubs.StubServer;
import stubs.Wait;

public class BrowseTest extends AppTest {

    /**
     * The add button becoming visible is taken as the sign that the profile and its favorite state
     * have loaded.
     */
    static ShowProfileActivity profileOf(String username) {
        ShowProfileActivity activity = start(ShowProfileActivity.class, new Intent().putExtra("username", username));
        Wait.untilMain(() -> activity.findViewById(R.id.buttonAddToFavorites).getVisibility() == View.VISIBLE);
        return activity;
    }

    static void check(View view, int id) {
        ((CompoundButton) view.findViewById(id)).setChecked(true);
    }

    @Test
    public void anotherProfileTogglesFavoritesReportsAndOpensAConversation() {
        // Signed up second, viewer is the acting user, so favorites are stored under its name.
        String other = signUp("other");
        String me = signUp("viewer");
        ShowProfileActivity activity = profileOf(other);
        View add = activity.findViewById(R.id.buttonAddToFavorites), delete = activity.findViewById(R.id.buttonDeleteFromFavorites);
        assertEquals(View.GONE, delete.getVisibility());
        add.performClick();
        // Adding swaps the buttons, delete appearing and add hiding, and the stub server then
        // lists other among viewer's favorites.
        Wait.untilMain(() -> delete.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, add.getVisibility());
        assertTrue(StubServer.favorites(NS, me).contains(other));
        delete.performClick();
        Wait.untilMain(() -> add.getVisibility() == View.VISIBLE);
        assertFalse(StubServer.favorites(NS, me).contains(other));

        activity.findViewById(R.id.buttonReportUser).performClick();
        // The report button's intent is started by hand because Robolectric only records it; the
        // form arrives prefilled with the reported username.
        SendFeedbackActivity report = start(SendFeedbackActivity.class, nextStarted(activity));
        assertEquals(other, ((EditText) report.findViewById(R.id.editTextFeedback)).getText().toString());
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
        // Finishing the activity marks a successful send, which a toast confirms.
        Wait.untilMain(activity::isFinishing);
        assertEquals("Feedback sent.", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = StubServer.requests("feedback_add");
        assertEquals("Nice app", sent.get(sent.size() - 1).get("text"));

        // With no intent the text extra is missing, so the form is empty; the server refuses it,
        // the error toast appears and the activity stays open.
        SendFeedbackActivity empty = start(SendFeedbackActivity.class, null);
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
        // Drawer position 3 is the latest-profiles screen; the user who signed up later comes
        // first.
        ListView list = loaded(open(activity, 3));
        assertEquals(newer + " " + older, username(list, 0) + " " + username(list, 1));
        list.performItemClick(null, 1, 0);
        // Tapping row 1 opens the earlier user's profile, passed as the username extra.
        assertEquals(older, nextStarted(activity).getStringExtra("username"));
    }

    @Test
    public void searchFiltersShowsMoreAndFindsUsernames() {
        Set<String> ours = new HashSet<>();
        // Twenty-one female profiles and one male, all with the same birth date, place and
        // looking-for settings, so the female filter alone separates them.
        for (String gender : "f f f f f f f f f f f f f f f f f f f f f m".split(" ")) {
            ours.add(signUp(gender));
            update("gender", gender, "birth_date", "1931-02-03", "place", "ber", "looking_for_male", "1", "looking_for_age_start", "80", "looking_for_age_end", "99");
        }
        View view = open(home(), 4);
        Spinner places = (Spinner) view.findViewById(R.id.spinnerPlace);
        // The spinner holds more than one entry only after the places request returns; selecting
        // before then would find no ber entry.
        Wait.untilMain(() -> places.getAdapter().getCount() > 1);
        for (int i = 0; i < places.getCount(); i++) {
            if (((ProfilePlace) places.getItemAtPosition(i)).Code.equals("ber")) {
                places.setSelection(i);
            }
        }
        check(view, R.id.radioButtonFemale);
        check(view, R.id.checkBoxLookingForMale);
        ((EditText) view.findViewById(R.id.editTextAgeStart)).setText("90");
        ((EditText) view.findViewById(R.id.editTextAgeEnd)).setText("99");
        ((EditText) view.findViewById(R.id.editTextLookingForAge)).setText("85");
        view.findViewById(R.id.buttonSearch).performClick();
        ListView list = loaded(view);
        // The first page holds twenty results, so the twenty-first female profile needs show-more.
        assertEquals(20, list.getCount());
        view.findViewById(R.id.buttonShowMore).performClick();
        Wait.untilMain(() -> list.getCount() == 21);
        Set<String> found = new HashSet<>();
        for (int i = 0; i < 21; i++) {
            found.add(username(list, i));
        }
        // Every result must be one of ours and female, so the male profile and profiles from other
        // tests must be filtered out.
        assertTrue(ours.containsAll(found) && found.stream().allMatch(u -> u.startsWith("f")));

        // Dropping the leading "f" leaves only the unique digits, so the search has to match on
        // part of the username and find exactly this profile.
        String one = found.iterator().next();
        ((EditText) view.findViewById(R.id.editTextUsername)).setText(one.substring(1));
        view.findViewById(R.id.buttonSearchUsername).performClick();
        Wait.untilMain(() -> list.getCount() == 1);
        assertEquals(one, username(list, 0));
    }

    @Test
    public void favoritesFavoritedMeAndNotificationsList() {
        String liked = signUp("liked");
        String fan = signUp("fan");
        // fan is the acting user after signing up second, so the favorite is stored under fan.
        profileOf(liked).findViewById(R.id.buttonAddToFavorites).performClick();
        Wait.untilMain(() -> StubServer.favorites(NS, fan).contains(liked));
        // Position 5 lists the acting user's favorites.
        assertEquals(liked, username(loaded(open(home(), 5)), 0));

        // Logging in as liked makes liked the acting user for the favorited-me and notifications
        // screens.
        loginForm(liked, "secret", null);
        MainActivity activity = home();
        assertEquals(fan, username(loaded(open(activity, 6)), 0));
        ListView notifications = loaded(open(activity, 7));
        Notification notification = (Notification) item(notifications, 0);
        // Being favorited produced a notification whose text names fan; tapping it opens fan's
        // profile.
        assertTrue(notification.Text.contains(fan));
        notifications.performItemClick(null, 0, 0);
        Intent intent = nextStarted(activity);
        assertEquals(ShowProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fan, intent.getStringExtra("username"));
    }
}
