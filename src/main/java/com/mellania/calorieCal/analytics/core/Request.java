package com.mellania.calorieCal.analytics.core;

import com.mellania.calorieCal.service.analytics.CCAnalyticsEvent;

/**
 * An analytics event of the older version: category, action and label.
 */
public class Request extends CCAnalyticsEvent {
    public Request(String category, String action, String label) {
        super(category, action, label);
    }
}
