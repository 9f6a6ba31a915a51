/*
 * Row of the FoodUnit table that adds a food id, an amount and an energy value to the inherited
 * UnitItem fields. The unitId key named by the annotation is not declared in this class.
 */
package com.mellania.calorieCal.models.logic.foodActivity;

import com.mellania.calorieCal.db.annotation.Table;

@Table(name = "FoodUnit", primaryKey = "unitId")
public class FoodUnitItem extends UnitItem {

    private long foodId;
    private float amount;
    private float energy;

    public float getAmount() {
        return amount;
    }

    public float getEnergy() {
        return energy;
    }

    public long getFoodId() {
        return foodId;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public void setFoodId(long foodId) {
        this.foodId = foodId;
    }

}
