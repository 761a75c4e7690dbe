/*
 * Base for the app's Robolectric tests: it starts the stub server once per class and offers
 * helpers that drive screens as a user would, then poll the main looper until the app's
 * asynchronous requests have answered. Sign-up leaves the new user's tokens in the default shared
 * preferences, which later helpers and the app read, so the last user signed in is the one the
 * screens act as.
 */
package com.bellavex.lemonlove;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.HashMap;

import stubs.StubServer;
import stubs.Wait;

/** What the app's tests share: the stub server, and users made through the login screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String NS = SimpleConstants.SIMPLE_CODE;
    /**
     * The same application and preferences the screens use, so values the app stores are visible
     * here.
     */
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    static MainActivity home() {
        return start(MainActivity.class, null);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Fills the login screen's form (sign-up when an email is given) and waits for its answer. */
    MainActivity loginForm(String username, String password, String email) {
        // Dropping the previous user's token means the wait below can be met only by this login;
        // commit makes the change take effect before the activity starts.
        prefs.edit().clear().commit();
        shadowOf(app).clearNextStartedActivities();
        MainActivity activity = home();
        boolean signUp = email != null;
        type(activity, signUp ? R.id.editTextSignupUsername : R.id.editTextUsername, username);
        type(activity, signUp ? R.id.editTextSignupPassword : R.id.editTextPassword, password);
        if (signUp) {
            type(activity, R.id.editTextSignupEmail, email);
        }
        activity.findViewById(signUp ? R.id.buttonSignup : R.id.buttonLogin).performClick();
        // Ends on either outcome: a stored token means success, while the centre progress bar
        // going away means the request finished without one.
        Wait.untilMain(() -> prefs.contains("simple_token") || activity.findViewById(R.id.progressBarCenter).getVisibility() != View.VISIBLE);
        return activity;
    }

    String signUp(String name) {
        // A suffix of up to nine digits keeps names unique across tests sharing one stub server,
        // for example "f" plus "123456789"; tests rely on the name starting with the given prefix.
        String username = name + System.nanoTime() % 1000000000L;
        loginForm(username, "secret", username + "@mail.example");
        return username;
    }

    /** Sends the signed-in user's profile fields (key, value, ...) as the app's APIHelper does. */
    void update(String... fields) {
        HashMap<String, String> map = new HashMap<>();
        // Fields come as key, value pairs; with an odd count the last fields[i + 1] reads past the
        // end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        // A detached progress bar serves only as the done signal: the wait ends when it becomes
        // GONE.
        ProgressBar progressBar = new ProgressBar(app);
        APIHelper.profileUpdate(app, progressBar, prefs.getString("simple_token", ""), map, null);
        Wait.untilMain(() -> progressBar.getVisibility() == View.GONE);
    }

    /** Taps a drawer entry and returns the view of the fragment it shows. */
    static View open(MainActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.listViewDrawer)).performItemClick(null, position, 0);
        // Idling the main looper lets the fragment transaction started by the tap run before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getView();
    }

    /** Waits until a list screen's request has come back. */
    static ListView loaded(View view) {
        Wait.untilMain(() -> view.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return (ListView) view.findViewById(R.id.listView);
    }

    static Object item(ListView listView, int position) {
        return listView.getAdapter().getItem(position);
    }

    static String username(ListView listView, int position) {
        return ((ResultProfile) item(listView, position)).Username;
    }
}
