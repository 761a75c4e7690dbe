// Stand-in for Google Play services' analytics Tracker (not served): keeps the screen views it was sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final List<String> screenViews = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only records screen-view names locally; the real Tracker dispatches hits to Google
     * Analytics.
     */
    public synchronized void send(Map<String, String> hit) {
        if (hit != null && HitBuilders.SCREEN_VIEW.equals(hit.get(HitBuilders.HIT_TYPE))) screenViews.add(screenName);
    }

    public synchronized List<String> getScreenViews() {
        return new ArrayList<>(screenViews);
    }
}
