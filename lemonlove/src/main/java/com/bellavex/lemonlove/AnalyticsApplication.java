/*
 * Reports screen views to Google Analytics through one Tracker, which is created on first use and
 * reused after that. sendAnalytics names the screen on that tracker and then sends a screen-view
 * hit.
 */
package com.bellavex.lemonlove;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    /**
     * Synchronized so that two threads calling at the same time cannot each create and keep a
     * separate tracker.
     */
    synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(SimpleConstants.ANALYTICS_PROPERTY_ID);
        }
        return mTracker;
    }

    public void sendAnalytics(String path) {
        Tracker tracker = getDefaultTracker();
        tracker.setScreenName(path);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
