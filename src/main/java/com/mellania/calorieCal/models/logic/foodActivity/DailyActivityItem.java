/*
 * One activity done by the user, stored as a DailyActivity row. It carries the library activity's
 * id and name, inherited from ActivityItem. It adds its own row key, energy, times, unit, source
 * and brand. The unit and brand are copied in as plain values: setUnitIcon/setUnitName hold the
 * unit, setBrandItem the brand, updateFromActivityItem the activity.
 */
package com.mellania.calorieCal.models.logic.foodActivity;

import com.mellania.calorieCal.db.annotation.Table;

/**
 * Row of the user's DailyActivity table: one activity done. Times and durations are seconds,
 * energy is kJ. The library activity's met and activityIcon are not stored with the record.
 */
@Table(name = "DailyActivity", primaryKey = "id", ignoredColumns = {"met", "activityIcon"})
public class DailyActivityItem extends ActivityItem {
    // The row key of this record, distinct from the inherited activityId, which names the library
    // activity.
    private long id;
    // Stored as set through setEnergy. Nothing here derives it from met, duration or the unit,
    // unlike DailyFoodItem.getEnergy, which computes its value.
    private double energy;
    private double quantity;
    private double distance;
    private double addTime;
    // Each time setter changes only its own field, so nothing keeps duration equal to endTime
    // minus startTime.
    private double startTime;
    private double endTime;
    private double duration;
    private long unitId;
    private String unitName;
    private String unitIcon;
    private int source;
    private String sourceName;
    private long origID;
    // These three are written together only by setBrandItem, from one BrandItem.
    private long brandId;
    private String brandName;
    private String brandIcon;

    public double getAddTime() {
        return addTime;
    }

    public double getDuration() {
        return duration;
    }

    public double getEndTime() {
        return endTime;
    }

    public double getEnergy() {
        return energy;
    }

    public long getId() {
        return id;
    }

    public int getSource() {
        return source;
    }

    public double getStartTime() {
        return startTime;
    }

    public long getUnitId() {
        return unitId;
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

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }

    public void setEnergy(double energy) {
        this.energy = energy;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOrigID(long origID) {
        this.origID = origID;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public void setUnitIcon(String unitIcon) {
        this.unitIcon = unitIcon;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Copies the activity's id, name, met and icon.
     */
    public void updateFromActivityItem(ActivityItem activityItem) {
        // Only the four ActivityItem fields change. The record's id, times, energy and unit stay
        // as they were, so an existing record can be pointed at another activity.
        setActivityId(activityItem.getActivityId());
        setName(activityItem.getName());
        setMet(activityItem.getMet());
        setActivityIcon(activityItem.getActivityIcon());
    }
}
