/*
 * Robolectric tests of the launch screen. With no stored token it shows the login and signup
 * buttons and no drawer. After signing up it shows the home drawer, starts WSService, and sends
 * the last-seen and push-id updates to the stub server. The sign-up and login tests check toast
 * and alert texts. A refused signup or a wrong password must leave no simple_token in preferences,
 * and a good login must launch the main screen.
 */
package com.bellavex.lemonlove;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.util.Map;

import stubs.StubServer;
import stubs.Wait;

public class MainActivityTest extends AppTest {

    /**
     * Returns the first request the stub server recorded for that call whose token field equals
     * the given token, or null when none does, so it can be polled as a wait condition.
     */
    static Map<String, String> sent(String call, String token) {
        return StubServer.requests(call).stream().filter(r -> r.get("token").equals(token)).findFirst().orElse(null);
    }

    @Test
    public void startsOnTheLoginFormsWithoutAToken() {
        MainActivity activity = home();
        assertNotNull(activity.findViewById(R.id.buttonLogin));
        assertNotNull(activity.findViewById(R.id.buttonSignup));
        assertNull(activity.findViewById(R.id.listViewDrawer));
    }

    @Test
    public void startsHomeWithDrawerServiceAndLastSeenWhenSignedIn() {
        signUp("home");
        ListView drawer = (ListView) home().findViewById(R.id.listViewDrawer);
        assertEquals(13, drawer.getAdapter().getCount());
        assertEquals(WSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        String melonToken = prefs.getString("melon_token", ""), simpleToken = prefs.getString("simple_token", "");
        // Both updates are sent in the background after home opens. The test therefore polls until
        // the push-id call, keyed by the melon token, and the last-seen call, keyed by the simple
        // token, have both arrived.
        Wait.untilMain(() -> sent("update_gcm_id_with_namespace", melonToken) != null && sent("update_last_seen", simpleToken) != null);
        assertEquals(NS, sent("update_gcm_id_with_namespace", melonToken).get("namespace"));
        // The same push registration id must reach both services.
        assertEquals(sent("update_gcm_id_with_namespace", melonToken).get("gcm_reg_id"), sent("update_last_seen", simpleToken).get("gcm_reg_id"));
    }

    @Test
    public void signUpReachesHomeAndRefusesATakenUsername() {
        String username = signUp("signup");
        assertEquals("Signup Complete!", ShadowToast.getTextOfLatestToast());
        // Signing up again with the username just registered must be refused with the
        // not-available alert.
        loginForm(username, "other", "x@mail.example");
        assertEquals("Username Not Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The refused signup must not store a simple token.
        assertFalse(prefs.contains("simple_token"));
    }

    @Test
    public void loginReachesHomeAndAWrongPasswordStaysOnTheForm() {
        String username = signUp("login");
        MainActivity wrong = loginForm(username, "wrong", null);
        assertEquals("Error, check your username or password.", ShadowToast.getTextOfLatestToast());
        // A failed login must not launch any activity.
        assertNull(nextStarted(wrong));
        assertFalse(prefs.contains("simple_token"));

        Intent home = nextStarted(loginForm(username, "secret", null));
        // Exact equality means home is started with new-task and clear-top and with no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertNotNull(start(MainActivity.class, home).findViewById(R.id.listViewDrawer));
    }
}
