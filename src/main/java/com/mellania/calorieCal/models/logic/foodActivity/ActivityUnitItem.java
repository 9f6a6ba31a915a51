package com.mellania.calorieCal.models.logic.foodActivity;

import com.mellania.calorieCal.db.annotation.Table;

/**
 * Row of the library ActivityUnit table: the energy (kJ) one unit of an activity burns and the
 * unit's duration in seconds.
 */
@Table(name = "ActivityUnit", primaryKey = "unitId")
public class ActivityUnitItem {
    private float energy;
    private double duration;

    public double getDuration() {
        return duration;
    }

    public float getEnergy() {
        return energy;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }
}
