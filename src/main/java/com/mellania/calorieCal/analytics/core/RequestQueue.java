package com.mellania.calorieCal.analytics.core;

import com.mellania.calorieCal.service.analytics.CCAnalyticsService;

/**
 * Sends the older version's analytics events through the app's analytics service.
 */
public class RequestQueue {
    public static final RequestQueue instance = new RequestQueue();

    public void submit(Request request) {
        CCAnalyticsService.getInstance().sendEvent(request);
    }
}
