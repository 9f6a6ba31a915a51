package com.mellania.calorieCal.models.logic.foodActivity;

import com.mellania.calorieCal.db.annotation.Table;

/**
 * Row of the user's CustomFood table (written by sync).
 */
@Table(name = "CustomFood", primaryKey = "foodId")
public class CustomFoodItem extends FoodItem {
    private double addTime;
    private long origID;
}
