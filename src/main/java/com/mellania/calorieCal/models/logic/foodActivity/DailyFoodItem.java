package com.mellania.calorieCal.models.logic.foodActivity;

import com.mellania.calorieCal.db.annotation.Table;

/**
 * Row of the user's DailyFood table: one food eaten. Times are epoch seconds, energies kJ.
 * quantity counts grams/millilitres for the base unit (unitId 0), units otherwise, and is the
 * energy itself for a food without energy per unit.
 */
@Table(name = "DailyFood", primaryKey = "id")
public class DailyFoodItem extends FoodItem {
    private long id;
    private double quantity;
    private double addTime;
    private double eatTime;
    private long unitId;
    private String unitName;
    private double unitAmount;
    private String unitIcon;
    private int source;
    private int mealType;
    private long origID;
    private long brandId;
    private String brandName;
    private String brandIcon;

    public double getAddTime() {
        return addTime;
    }

    public String getBrandName() {
        return brandName;
    }

    /**
     * Energy in kJ: energyPerUnit is per 100 g/ml, a unit weighs unitAmount g/ml.
     */
    public double getEnergy() {
        if (getEnergyPerUnit() <= 0)
            return quantity;
        if (unitId != 0)
            return getEnergyPerUnit() * unitAmount * quantity / 100;
        return getEnergyPerUnit() * quantity / 100;
    }

    public long getId() {
        return id;
    }

    public int getMealType() {
        return mealType;
    }

    public double getQuantity() {
        return quantity;
    }

    public int getSource() {
        return source;
    }

    public long getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setAddTime(double addTime) {
        this.addTime = addTime;
    }

    /**
     * A null brand leaves the stored brand unchanged.
     */
    public void setBrandItem(BrandItem brandItem) {
        if (brandItem == null)
            return;
        this.brandId = brandItem.getBrandId();
        this.brandName = brandItem.getName();
        this.brandIcon = brandItem.getIcon();
    }

    public void setEatTime(double eatTime) {
        this.eatTime = eatTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public void setOrigID(long origID) {
        this.origID = origID;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setUnitAmount(double unitAmount) {
        this.unitAmount = unitAmount;
    }

    public void setUnitIcon(String unitIcon) {
        this.unitIcon = unitIcon;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    /**
     * Takes the unit's id, name, icon and amount.
     */
    public void setUnitItem(FoodUnitItem unitItem) {
        this.unitId = unitItem.getUnitId();
        this.unitName = unitItem.getName();
        this.unitIcon = unitItem.getIcon();
        this.unitAmount = unitItem.getAmount();
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
