/*
 * Holds one food category entry together with its raw mixed items as Gson parsed them. Each map in
 * itemList carries a type string and an item object, and the getters pick entries by type and
 * build typed models from the item map.
 */
package com.mellania.calorieCal.service.data;

import com.mellania.calorieCal.models.logic.foodActivity.BrandItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodCategoryItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodInfo;
import com.mellania.calorieCal.models.logic.foodActivity.LibraryFoodItem;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CCFoodCategoryResponseDataListItem {

	static String kItemType = "type";
	static String kItem = "item";
	static String kUnits = "units";
	static String kBrand = "brand";
	static String kIngredient = "ingredient";
	static String kSuggestion = "suggestion";
	static String kTags = "tags";

	private FoodCategoryItem foodCategory;
	/**
	 * Each map holds the type under "type" and the item under "item" as a Gson LinkedTreeMap.
	 * Entries that CCFoodManager builds locally leave this list empty, so both getters return
	 * empty lists for them.
	 */
	private List<HashMap> itemList = new ArrayList<>();

	/**
	 * Keeps only entries typed "Brand" that have a non-null item. Entries with an empty type are
	 * skipped.
	 */
	public List<BrandItem> getBrandInfoList() {
		List<BrandItem> info = new ArrayList<>();

		if (itemList != null && itemList.size() > 0) {
			for (HashMap map : itemList) {
				String itemType = map.get(kItemType).toString();
				if (itemType == null || itemType.length() == 0)
					continue;

				LinkedTreeMap itemMap = (LinkedTreeMap) map.get(kItem);
				if (itemMap != null) {
					if (itemType.equals("Brand")) {
						BrandItem brand = new BrandItem(itemMap);
						info.add(brand);
					}
				}
			}
		}

		return info;

	}

	public FoodCategoryItem getFoodCategory() {
		return foodCategory;
	}

	/**
	 * Wraps the library food of each "Food" entry in a FoodInfo. Entries of any other type add
	 * nothing.
	 */
	public List<FoodInfo> getFoodInfoList() {
		List<FoodInfo> info = new ArrayList<>();

		if (itemList != null && itemList.size() > 0) {
			for (HashMap map : itemList) {
				String itemType = map.get(kItemType).toString();
				if (itemType == null || itemType.length() == 0)
					continue;

				LinkedTreeMap itemMap = (LinkedTreeMap) map.get(kItem);
				if (itemMap != null) {
					if (itemType.equals("Food")) {
						LibraryFoodItem foodItem = new LibraryFoodItem(itemMap);
						FoodInfo foodInfo = new FoodInfo();
						foodInfo.setFoodItem(foodItem);

						info.add(foodInfo);
					} else if (itemType.equals("CustomFood")) {

					}
				}
			}
		}

		return info;
	}

	public void setFoodCategory(FoodCategoryItem foodCategory) {
		this.foodCategory = foodCategory;
	}

}
