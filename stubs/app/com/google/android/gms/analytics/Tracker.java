// Stand-in for com.google.android.gms.analytics.Tracker (Google Play services analytics, not served here).
// send() records the hit instead of sending it: the hit's parameters (Measurement Protocol names,
// e.g. &t, &ec, &ea, &cd1, &cm1) plus the tracker's own (&tid and the screen name &cd) go, as one
// map, to the end of SENT_HITS, which tests can read.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public static final List<Map<String, String>> SENT_HITS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        SENT_HITS.add(Collections.unmodifiableMap(sent));
        Log.d("GoogleAnalytics", "hit " + sent);
    }
}
