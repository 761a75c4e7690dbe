package com.lannovo.bbwdatingsite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubs.StubServer;
import stubs.Wait;

/** What the app's tests share: the stub server, and users made through the login screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String NS = SimpleConstants.SIMPLE_CODE;
    SharedPreferences prefs;

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    @Before
    public void setUpPrefs() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Signs a new user up on the login screen and waits for its tokens. */
    String signUp(String name) {
        String username = name + System.nanoTime() % 1000000000L;
        prefs.edit().clear().commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(activity, R.id.editTextSignupUsername, username);
        type(activity, R.id.editTextSignupPassword, "secret");
        type(activity, R.id.editTextSignupEmail, username + "@mail.example");
        activity.findViewById(R.id.buttonSignup).performClick();
        Wait.untilMain(() -> prefs.contains("simple_token"));
        return username;
    }

    /** Logs a user in on the login screen; returns the activity that showed the form. */
    MainActivity login(String username, String password) {
        prefs.edit().clear().commit();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(activity, R.id.editTextUsername, username);
        type(activity, R.id.editTextPassword, password);
        activity.findViewById(R.id.buttonLogin).performClick();
        Wait.untilMain(() -> prefs.contains("simple_token") || activity.findViewById(R.id.progressBarCenter).getVisibility() != 0);
        return activity;
    }

    /** Sends the signed-in user's profile fields (key, value, ...) as the app's APIHelper does. */
    void update(String... fields) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        ProgressBar progressBar = new ProgressBar(RuntimeEnvironment.getApplication());
        APIHelper.profileUpdate(RuntimeEnvironment.getApplication(), progressBar, prefs.getString("simple_token", ""), map, null);
        Wait.untilMain(() -> progressBar.getVisibility() == View.GONE);
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a drawer entry and returns the fragment it shows. */
    static Fragment open(MainActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.listViewDrawer)).performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** Waits until a list screen's request has come back. */
    static ListView loaded(View view) {
        Wait.untilMain(() -> view.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return (ListView) view.findViewById(R.id.listView);
    }

    static String username(ListView listView, int position) {
        return ((ResultProfile) listView.getAdapter().getItem(position)).Username;
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
