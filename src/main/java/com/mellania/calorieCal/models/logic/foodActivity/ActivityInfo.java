package com.mellania.calorieCal.models.logic.foodActivity;

/**
 * Plain holder of an activity in a list or search result, like FoodInfo for foods.
 */
public class ActivityInfo {
    private ActivityItem activity;

    public ActivityItem getActivity() {
        return activity;
    }

    public void setActivity(ActivityItem activity) {
        this.activity = activity;
    }
}
