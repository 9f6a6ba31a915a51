package com.mellania.calorieCal.models.logic.foodActivity;

import com.mellania.calorieCal.db.annotation.Table;

/**
 * Row of the library FoodCategory table; also parsed by Gson from the server's foodCategory.
 */
@Table(name = "FoodCategory", primaryKey = "categoryId")
public class FoodCategoryItem {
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
