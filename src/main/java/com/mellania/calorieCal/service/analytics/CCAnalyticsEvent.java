/*
 * Carries one event's category, action, label and value plus custom dimensions and metrics for
 * CCAnalyticsService.sendEvent.
 */
package com.mellania.calorieCal.service.analytics;

import java.util.ArrayList;
import java.util.List;

public class CCAnalyticsEvent {
    public String category;
    public String action;
    public String label;
    public Long value;

    public List<CCAnalyticsDimension> listDimension;
    public List<CCAnalyticsMetric> listMetric;

    public CCAnalyticsEvent(String category, String action, String label) {
        // Defaults value to 1.
        this(category, action, label, 1L);
    }

    public CCAnalyticsEvent(String category, String action, String label, Long value) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;

        // Both lists start empty, so callers can add to them directly.
        this.listDimension = new ArrayList<CCAnalyticsDimension>();
        this.listMetric = new ArrayList<CCAnalyticsMetric>();
    }
}
