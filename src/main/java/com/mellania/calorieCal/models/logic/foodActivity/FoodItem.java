/*
 * Models one row of the Food table: an id, a name, a liquid flag and energy per base unit. An
 * instance is built either empty, for the table layer, or from a Gson LinkedTreeMap, whose untyped
 * JSON numbers arrive as doubles and are converted here. The liquid flag picks the default unit
 * label, the unit_ml or unit_g string resource, read through the application context.
 * updateFromFoodItem overwrites all four fields from another instance.
 */
package com.mellania.calorieCal.models.logic.foodActivity;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.db.annotation.Table;
import com.mellania.calorieCal.ui.base.MainApplication;
import com.google.gson.internal.LinkedTreeMap;

@Table(name = "Food", primaryKey = "foodId")
public class FoodItem {

    private Long foodId;

    private String name;
    private boolean isLiquid;
    private float energyPerUnit;
    public FoodItem() {
    }

    /**
     * foodId, name and energyPerUnit must be present, because toString on a missing entry throws
     * NullPointerException. A JSON number such as 12.0 becomes foodId 12 through Double and then
     * longValue.
     */
    public FoodItem(LinkedTreeMap treeMap) {
        this.foodId = Double.valueOf(treeMap.get("foodId").toString()).longValue();
        this.name = treeMap.get("name").toString();
        this.energyPerUnit = Float.valueOf(treeMap.get("energyPerUnit").toString());
        // isLiquid may arrive as a number, where only 1 counts as liquid, or as a boolean. The
        // text "true" fails the numeric parse and falls back to the case-insensitive compare, so
        // 1, 1.0 and true all give true.
        try {
            this.isLiquid = Double.valueOf(treeMap.get("isLiquid").toString()).intValue() == 1;
        }catch (NumberFormatException ne){
            this.isLiquid = "true".equalsIgnoreCase(treeMap.get("isLiquid").toString());
        }

    }


    public String getDefaultUnitName() {
        int nameId = this.isLiquid()?R.string.unit_ml:R.string.unit_g;
        return MainApplication.getContext().getString(nameId);
    }

    public Float getEnergyPerUnit() {
        return energyPerUnit;
    }



    public Long getFoodId() {
        return foodId;
    }

    public String getName() {
        return name;
    }

    /**
     * The check is strictly positive, so zero or negative energy counts as having none.
     */
    public boolean hasEnergy(){
        return this.energyPerUnit>0f;
    }

    public boolean isLiquid() {
        return isLiquid;
    }

    /**
     * A null argument throws NullPointerException when it is unboxed into the primitive field.
     */
    public void setEnergyPerUnit(Float energyPerUnit) {
        this.energyPerUnit = energyPerUnit;
    }



    public void setFoodId(Long foodId) {
        this.foodId = foodId;
    }

    public void setLiquid(boolean liquid) {
        isLiquid = liquid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void updateFromFoodItem(FoodItem foodItem) {
        this.foodId = foodItem.getFoodId();
        this.name = foodItem.name;
        this.isLiquid = foodItem.isLiquid;
        this.energyPerUnit = foodItem.energyPerUnit;
    }
}
