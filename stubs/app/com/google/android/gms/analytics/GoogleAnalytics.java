// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Play services analytics, not served here).
// Nothing is sent anywhere: trackers record their hits in Tracker.SENT_HITS.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
