package com.lannovo.bbwdatingsite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

public class SettingsTest extends AppTest {

    @Test
    public void settingsLogsOutOpensFeedbackAndTheMarket() throws Exception {
        String username = signUp("settings");
        MainActivity activity = home();
        android.view.View view = open(activity, 12).getView();
        view.findViewById(R.id.buttonSendFeedback).performClick();
        assertEquals(SendFeedbackActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        view.findViewById(R.id.buttonOpenMelonChat).performClick();
        Intent market = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertNotNull(market.getData());

        File photo = new File(activity.getApplicationInfo().dataDir, "profile.jpg");
        assertTrue(photo.createNewFile());
        view.findViewById(R.id.button).performClick();
        assertTrue(prefs.getAll().isEmpty());
        assertFalse(photo.exists());
        MainActivity loggedOut = start(MainActivity.class, nextStarted(activity));
        assertNotNull(loggedOut.findViewById(R.id.buttonLogin));
        List<String> views = GoogleAnalytics.getInstance(activity).newTracker(SimpleConstants.ANALYTICS_PROPERTY_ID).getScreenViews();
        assertEquals("/profile/logout", views.get(views.size() - 1));
        assertTrue(views.contains("/profile_show/me/" + username));
    }

    @Test
    public void analyticsGetsTheProfileScreenViews() {
        start(ShowProfileActivity.class, new Intent().putExtra("username", "someone"));
        List<String> views = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).newTracker(SimpleConstants.ANALYTICS_PROPERTY_ID).getScreenViews();
        assertEquals("/profile_show/someone", views.get(views.size() - 1));
    }

    @Test
    public void pushPostsTheNotificationAndCountsIt() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "notification").putExtra("text", "Someone likes you"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Someone likes you", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
        assertEquals(1, prefs.getInt("notification_count", 0));

        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dating notification", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
        assertEquals(1, prefs.getInt("notification_count", 0));

        signUp("pushed");
        prefs.edit().putInt("notification_count", 2).commit();
        ListView drawer = (ListView) home().findViewById(R.id.listViewDrawer);
        assertEquals("Notifications (2)", ((DrawerItem) drawer.getAdapter().getItem(7)).text);
    }
}
