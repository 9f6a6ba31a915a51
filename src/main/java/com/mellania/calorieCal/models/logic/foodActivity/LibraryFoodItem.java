/*
 * Food row that adds a brand id and an outside id to FoodItem and maps to the same Food table and
 * foodId key. The map constructor runs FoodItem's parsing first, so that parent's required keys
 * must be present before the optional ones here are read.
 */
package com.mellania.calorieCal.models.logic.foodActivity;

import com.mellania.calorieCal.db.annotation.Table;
import com.google.gson.internal.LinkedTreeMap;

@Table(name = "Food", primaryKey = "foodId")
public class LibraryFoodItem extends FoodItem {
    private long brandId;
    private String outsideId;

    public LibraryFoodItem() {
    }

    public LibraryFoodItem(LinkedTreeMap treeMap) {
        super(treeMap);
        // brandId stays 0 when the key is absent or null.
        if (treeMap.containsKey("brandId") && treeMap.get("brandId")!=null)
            this.brandId = Double.valueOf(treeMap.get("brandId").toString()).longValue();
        // An absent or null outsideId leaves the field null.
        if (treeMap.containsKey("outsideId") && treeMap.get("outsideId")!=null)
            this.outsideId = treeMap.get("outsideId").toString();

    }

    public long getBrandId() {
        return brandId;
    }

    public String getOutsideId() {
        return outsideId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public void setOutsideId(String outsideId) {
        this.outsideId = outsideId;
    }

}
