/*
 * Robolectric tests of the settings screen, analytics screen views and push handling. The settings
 * test checks the feedback and market buttons. It then checks that logging out empties
 * preferences, deletes profile.jpg, returns to the login forms and records a logout screen view.
 * Push broadcasts must post a notification titled with the sent text, or with a default title for
 * other types, and a stored notification count must appear in the drawer label.
 */
package com.bellavex.lemonlove;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;

import java.io.File;
import java.util.List;

public class SettingsTest extends AppTest {

    /**
     * Screen views recorded by the analytics tracker for the app's property id, in order; the
     * tests read the last entry.
     */
    List<String> screenViews() {
        return GoogleAnalytics.getInstance(app).newTracker(SimpleConstants.ANALYTICS_PROPERTY_ID).getScreenViews();
    }

    @Test
    public void settingsLogsOutOpensFeedbackAndTheMarket() throws Exception {
        String username = signUp("settings");
        MainActivity activity = home();
        View view = open(activity, 12);
        view.findViewById(R.id.buttonSendFeedback).performClick();
        assertEquals(SendFeedbackActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        view.findViewById(R.id.buttonOpenMelonChat).performClick();
        // The market button must fire a plain view intent.
        assertEquals(Intent.ACTION_VIEW, nextStarted(activity).getAction());

        File photo = new File(activity.getApplicationInfo().dataDir, "profile.jpg");
        // createNewFile returning true proves the file did not exist yet, so its absence
        // afterwards is caused by logout.
        assertTrue(photo.createNewFile());
        view.findViewById(R.id.button).performClick();
        assertTrue(prefs.getAll().isEmpty());
        assertFalse(photo.exists());
        // The intent started on logout must bring back the login forms.
        assertNotNull(start(MainActivity.class, nextStarted(activity)).findViewById(R.id.buttonLogin));
        // Logout must be the newest screen view, while the user's own profile view was logged
        // earlier.
        assertEquals("/profile/logout", screenViews().get(screenViews().size() - 1));
        assertTrue(screenViews().contains("/profile_show/me/" + username));
    }

    @Test
    public void analyticsGetsTheProfileScreenViews() {
        start(ShowProfileActivity.class, new Intent().putExtra("username", "someone"));
        assertEquals("/profile_show/someone", screenViews().get(screenViews().size() - 1));
    }

    @Test
    public void pushPostsTheNotificationAndCountsIt() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "notification").putExtra("text", "Someone likes you"));
        // Runs the queued main-looper work so the receiver has handled the broadcast before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Someone likes you", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "other"));
        shadowOf(Looper.getMainLooper()).idle();
        // A push whose type is not notification and which carries no text must show the default
        // title.
        assertEquals("Dating notification", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
        // Two pushes leave the count at 1, so only one of the two types is counted.
        assertEquals(1, prefs.getInt("notification_count", 0));

        signUp("pushed");
        prefs.edit().putInt("notification_count", 2).commit();
        // Drawer row 7 shows the stored count in parentheses, so a count of 2 gives "Notifications
        // (2)".
        assertEquals("Notifications (2)", ((DrawerItem) item((ListView) home().findViewById(R.id.listViewDrawer), 7)).text);
    }
}
