/*
 * Bundles one food with its unit rows and its brand so they travel as one value. The getters
 * return the stored objects and list themselves, and the setters keep the references passed in, so
 * changes made through either reach this holder.
 */
package com.mellania.calorieCal.models.logic.foodActivity;

import java.util.List;

public class FoodInfo {
    private FoodItem foodItem;
    private List<FoodUnitItem> units;
    private BrandItem brand;

    public BrandItem getBrand() {
        return brand;
    }

    public FoodItem getFoodItem() {
        return foodItem;
    }

    public List<FoodUnitItem> getUnits() {
        return units;
    }

    public void setBrand(BrandItem brand) {
        this.brand = brand;
    }

    public void setFoodItem(FoodItem foodItem) {
        this.foodItem = foodItem;
    }

    public void setUnits(List<FoodUnitItem> units) {
        this.units = units;
    }
}
