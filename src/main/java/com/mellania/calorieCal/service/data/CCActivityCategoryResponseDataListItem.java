/*
 * Holds one entry of the activity-category reply: the category plus a raw list of typed item maps,
 * kept as Gson produced them. Each getter walks that list on every call and turns the entries
 * whose "type" value matches into model objects built from the nested "item" map. Callers
 * therefore get activities or brands without handling the JSON maps themselves.
 */
package com.mellania.calorieCal.service.data;

import com.mellania.calorieCal.models.logic.foodActivity.ActivityCategoryItem;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityInfo;
import com.mellania.calorieCal.models.logic.foodActivity.BrandItem;
import com.mellania.calorieCal.models.logic.foodActivity.LibraryActivityItem;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CCActivityCategoryResponseDataListItem {
    /**
     * Key of the nested object in each itemList entry; kItemType is the key holding that entry's
     * kind, such as "Activity" or "Brand".
     */
    static String kItem = "item";
    static String kItemType = "type";
    private ActivityCategoryItem activityCategory;
    /**
     * Filled by Gson, which turns each nested JSON object held under an Object value into a
     * LinkedTreeMap; the getters cast to that type. The list is empty when the item is built by
     * hand, as in the database fallback of CCActivityManager.activityCategories.
     */
    private List<HashMap> itemList = new ArrayList();
    static String kUnits = "units";
    static String kBrand = "brand";
    static String kIngredient = "ingredient";
    static String kSuggestion = "suggestion";
    static String kTags = "tags";

    public ActivityCategoryItem getActivityCategory() {
        return this.activityCategory;
    }

    /**
     * Returns a new list, holding one ActivityInfo wrapping a LibraryActivityItem for each entry
     * whose type is exactly "Activity" (case-sensitive) and whose item map is present. Entries of
     * any other type are skipped, and a null or empty itemList gives an empty list.
     */
    public List<ActivityInfo> getActivityInfoList() {
        LibraryActivityItem activityItem;
        List<ActivityInfo> info = new ArrayList<>();
        if (this.itemList != null && this.itemList.size() > 0) {
            for (HashMap map : this.itemList) {
                // Each entry must hold a type value, because toString is called on it before the
                // emptiness test.
                String itemType = map.get(kItemType).toString();
                if (!(itemType == null || itemType.length() == 0)) {
                    LinkedTreeMap itemMap = (LinkedTreeMap) map.get(kItem);
                    if (itemMap != null) {
                        if (itemType.equals("Activity")) {
                            activityItem = new LibraryActivityItem(itemMap);
                            ActivityInfo activityInfo = new ActivityInfo();
                            activityInfo.setActivity(activityItem);
                            info.add(activityInfo);
                        }
                    }
                }
            }
        }
        return info;
    }

    /**
     * Same walk as getActivityInfoList, but it keeps entries of type "Brand" and builds a
     * BrandItem from each item map. For example, entries typed Activity, Brand and Brand give two
     * BrandItems.
     */
    public List<BrandItem> getBrandInfoList() {
        List<BrandItem> info = new ArrayList<>();
        if (this.itemList != null && this.itemList.size() > 0) {
            for (HashMap map : this.itemList) {
                String itemType = map.get(kItemType).toString();
                if (!(itemType == null || itemType.length() == 0)) {
                    LinkedTreeMap itemMap = (LinkedTreeMap) map.get(kItem);
                    if (itemMap != null && itemType.equals("Brand")) {
                        info.add(new BrandItem(itemMap));
                    }
                }
            }
        }
        return info;
    }

    public void setActivityCategory(ActivityCategoryItem activityCategoryItem) {
        this.activityCategory = activityCategoryItem;
    }
}
