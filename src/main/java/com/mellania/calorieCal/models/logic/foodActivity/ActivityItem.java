/*
 * A library activity: its id, name, met and icon. It is built empty and filled through the
 * setters, or built from the untyped map Gson yields for a JSON object; DailyActivityItem copies
 * these four fields into a record through updateFromActivityItem.
 */
package com.mellania.calorieCal.models.logic.foodActivity;

import com.google.gson.internal.LinkedTreeMap;

public class ActivityItem {
    private long activityId;
    private String name;
    private float met;
    private String activityIcon;

    public ActivityItem() {
    }

    /**
     * Numbers go through Double because Gson parses JSON numbers as doubles. A missing activityId
     * or name throws; met and activityIcon keep their defaults when absent.
     */
    public ActivityItem(LinkedTreeMap treeMap) {
        // A whole number can arrive as 12.0, whose toString is "12.0"; Double.valueOf then
        // longValue gives 12, where Long.valueOf would throw.
        this.activityId = Double.valueOf(treeMap.get("activityId").toString()).longValue();
        this.name = treeMap.get("name").toString();
        // When met is absent it stays 0, and a record copying this activity gets met 0 as well.
        if (treeMap.get("met") != null) {
            this.met = Float.valueOf(treeMap.get("met").toString());
        }
        if (treeMap.get("activityIcon") != null) {
            this.activityIcon = treeMap.get("activityIcon").toString();
        }
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    public long getActivityId() {
        return activityId;
    }

    public float getMet() {
        return met;
    }

    public String getName() {
        return name;
    }

    public void setActivityIcon(String activityIcon) {
        this.activityIcon = activityIcon;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setMet(float met) {
        this.met = met;
    }

    public void setName(String name) {
        this.name = name;
    }
}
