/*
 * Extends ActivityItem with a brand id, a healthkit type code and an outside id, stored in the
 * Activity table keyed by activityId. The map constructor lets the parent parse its own fields
 * first. It then fills these three only when their keys hold non-null values, so a missing key
 * leaves 0, 0 or null.
 */
package com.mellania.calorieCal.models.logic.foodActivity;

import com.mellania.calorieCal.db.annotation.Table;
import com.google.gson.internal.LinkedTreeMap;

@Table(name = "Activity", primaryKey = "activityId")
public class LibraryActivityItem extends ActivityItem {
    private long brandId;
    private int healthkitType;
    private String outsideId;

    public LibraryActivityItem() {
    }

    public LibraryActivityItem(LinkedTreeMap treeMap) {
        super(treeMap);
        // Gson stores JSON numbers as doubles, so a value such as 7.0 is parsed through Double and
        // truncated to 7. A non-numeric string throws NumberFormatException.
        if (treeMap.get("brandId") != null) {
            this.brandId = Double.valueOf(treeMap.get("brandId").toString()).longValue();
        }
        if (treeMap.get("healthkitType") != null) {
            this.healthkitType = Double.valueOf(treeMap.get("healthkitType").toString()).intValue();
        }

        if (treeMap.get("outsideId") != null) {
            this.outsideId = treeMap.get("outsideId").toString();
        }

    }

    public long getBrandId() {
        return brandId;
    }

    public int getHealthkitType() {
        return healthkitType;
    }

    public String getOutsideId() {
        return outsideId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public void setHealthkitType(int healthkitType) {
        this.healthkitType = healthkitType;
    }

    public void setOutsideId(String outsideId) {
        this.outsideId = outsideId;
    }
}
