/*
 * Pairs a custom-metric slot number with a float value, sent through setCustomMetric by
 * CCAnalyticsService.
 */
package com.mellania.calorieCal.service.analytics;

public class CCAnalyticsMetric {
    // custom metric declaration
    public static       final   int     CCAnalyticsMetricIndexBMI = 1;

    public               CCAnalyticsMetric(int index, float value) {
        this.index = index;
        this.value = value;
    }

    public int index;
    public float    value;
}
