package com.lannovo.bbwdatingsite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.StubServer;
import stubs.Wait;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheLoginFormsWithoutAToken() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.buttonLogin));
        assertNotNull(activity.findViewById(R.id.buttonSignup));
        assertNull(activity.findViewById(R.id.listViewDrawer));
    }

    @Test
    public void startsHomeWithDrawerServiceAndLastSeenWhenSignedIn() {
        String username = signUp("home");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.listViewDrawer);
        assertEquals(13, drawer.getAdapter().getCount());
        assertEquals(WSService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        String melonToken = prefs.getString("melon_token", ""), simpleToken = prefs.getString("simple_token", "");
        Wait.untilMain(() -> StubServer.requests("update_gcm_id_with_namespace").stream().anyMatch(r -> r.get("token").equals(melonToken))
                && StubServer.requests("update_last_seen").stream().anyMatch(r -> r.get("token").equals(simpleToken)));
        Map<String, String> gcm = StubServer.requests("update_gcm_id_with_namespace").stream().filter(r -> r.get("token").equals(melonToken)).findFirst().get();
        Map<String, String> seen = StubServer.requests("update_last_seen").stream().filter(r -> r.get("token").equals(simpleToken)).findFirst().get();
        assertEquals(NS, gcm.get("namespace"));
        assertEquals(gcm.get("gcm_reg_id"), seen.get("gcm_reg_id"));
        assertTrue(seen.get("gcm_reg_id").startsWith(SimpleConstants.PACKAGE));
        assertEquals(username, prefs.getString("username", ""));
    }

    @Test
    public void signUpReachesHomeAndRefusesATakenUsername() {
        String username = signUp("signup");
        assertEquals("Signup Complete!", ShadowToast.getTextOfLatestToast());

        prefs.edit().clear().commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(activity, R.id.editTextSignupUsername, username);
        type(activity, R.id.editTextSignupPassword, "other");
        type(activity, R.id.editTextSignupEmail, "x@mail.example");
        activity.findViewById(R.id.buttonSignup).performClick();
        Wait.untilMain(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Username Not Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(!prefs.contains("simple_token"));
    }

    @Test
    public void loginReachesHomeAndAWrongPasswordStaysOnTheForm() {
        String username = signUp("login");
        MainActivity wrong = login(username, "wrong");
        assertEquals("Error, check your username or password.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(wrong));
        assertTrue(!prefs.contains("simple_token"));

        MainActivity right = login(username, "secret");
        Intent home = nextStarted(right);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertNotNull(Robolectric.buildActivity(MainActivity.class, home).setup().get().findViewById(R.id.listViewDrawer));
    }
}
