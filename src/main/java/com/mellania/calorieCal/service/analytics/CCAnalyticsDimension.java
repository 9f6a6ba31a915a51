/*
 * Pairs a custom-dimension slot number with a string value, which CCAnalyticsService passes to
 * setCustomDimension on screen and event hits.
 */
package com.mellania.calorieCal.service.analytics;

public class CCAnalyticsDimension {
    // custom dimension declaration
    public static final   String    kAnalyticsDimensionGenderMale = "男";
    public static final   String    kAnalyticsDimensionGenderFemale = "女";
    public static final   String    kAnalyticsDimensionGenderUnknown = "未知";

    /**
     * Slot numbers that must match the dimension indexes configured in the Analytics property.
     */
    public static       final   int     CCAnalyticsDimensionIndexGender = 1;
    public static       final   int     CCAnalyticsDimensionIndexYearOfBirth = 2;
    public static       final   int     CCAnalyticsDimensionIndexWeight = 3;
    public static       final   int     CCAnalyticsDimensionIndexHealthPlanWeightGap = 5;
    public static       final   int     CCAnalyticsDimensionIndexHealthPlanWeightRate = 6;

    public               CCAnalyticsDimension(int index, String value) {
        this.index = index;
        this.value = value;
    }

    public int index;
    public String    value;
}
