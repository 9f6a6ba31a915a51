package com.mellania.calorieCal.models.logic.foodActivity;

import com.mellania.calorieCal.db.annotation.Table;

/**
 * Row of the library ActivityCategory table; also parsed by Gson from the server's
 * activityCategory.
 */
@Table(name = "ActivityCategory", primaryKey = "categoryId")
public class ActivityCategoryItem {
    private int categoryId;
    private String name;
    private String icon;

    public int getCategoryId() {
        return categoryId;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
