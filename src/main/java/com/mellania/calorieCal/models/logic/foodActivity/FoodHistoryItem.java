/*
 * Plain row of the FoodHistory table, keyed by foodId, holding a source code, a frequency count
 * and a last update time.
 */
package com.mellania.calorieCal.models.logic.foodActivity;

import com.mellania.calorieCal.db.annotation.Table;

@Table(name = "FoodHistory", primaryKey = "foodId")
public class FoodHistoryItem {
    public int foodId;
    public int source;
    public int frequency;
    public double lastUpdateTime;
}
