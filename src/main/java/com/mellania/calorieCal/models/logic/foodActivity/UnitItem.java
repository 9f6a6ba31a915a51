package com.mellania.calorieCal.models.logic.foodActivity;

/**
 * A unit a record is entered in. unitId 0 marks the food's base unit (g, ml or energy).
 */
public class UnitItem {
    private long unitId;
    private String name;
    private String icon;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }
}
