package com.mellania.calorieCal.models.logic.foodActivity;

import com.mellania.calorieCal.db.annotation.Table;

/**
 * Row of the user's CustomActivity table (written by sync).
 */
@Table(name = "CustomActivity", primaryKey = "activityId")
public class CustomActivityItem extends ActivityItem {
    private String shortName;
    private double addTime;
    private long origID;
}
