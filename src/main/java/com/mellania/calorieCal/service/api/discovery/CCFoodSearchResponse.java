/*
 * Holds the parsed food search reply. CCDiscoveryManager's food search parses the JSON into this
 * class and calls data.getFoodInfoList(), which wraps each entry of type "Food" in a
 * LibraryFoodItem inside a FoodInfo. "CustomFood" entries and any other type add nothing.
 */
package com.mellania.calorieCal.service.api.discovery;

import com.mellania.calorieCal.models.logic.foodActivity.FoodInfo;
import com.mellania.calorieCal.models.logic.foodActivity.LibraryFoodItem;
import com.mellania.calorieCal.service.api.base.CCAPIResponse;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CCFoodSearchResponse extends CCAPIResponse{

	static String kItemType			= "type";
	static String kItem				= "item";
	static String kUnits			= "units";
	static String kBrand			= "brand";
	static String kIngredient		= "ingredient";
	static String kSuggestion		= "suggestion";
	static String kTags				= "tags";
	
	public CCFoodSearchResponseData data;

	class CCFoodSearchResponseData {
		
		/**
		 * Raw maps because each entry's item shape depends on its type; Gson fills nested objects
		 * as LinkedTreeMap, the type cast to below.
		 */
		public List<HashMap> foods;

		public CCFoodSearchResponseData() {}
		
		public List<FoodInfo> getFoodInfoList() {
			List<FoodInfo> foodInfoList = new ArrayList<FoodInfo>();
			
			// Entries missing "type" or "item" are skipped, so the result may be shorter than the
			// server list and is never null.
			if (null != foods && foods.size() > 0) {
				for (HashMap foodMap : foods) {
					// toString() turns a non-string type into text; a numeric type such as 2
					// becomes "2.0" and matches no branch.
					String itemType = null != foodMap.get(kItemType) ? foodMap.get(kItemType).toString() : null;
					if (null == itemType || 0 == itemType.length()) {
						continue;
					}
					LinkedTreeMap item = (LinkedTreeMap) foodMap.get(kItem);
					if (null == item) {
						continue;
					}
					
					// The match is exact and case-sensitive, so only "Food" yields a FoodInfo.
					if (itemType.equals("Food")) {
						LibraryFoodItem foodItem = new LibraryFoodItem(item);
						FoodInfo foodInfo = new FoodInfo();
						foodInfo.setFoodItem(foodItem);
						
						foodInfoList.add(foodInfo);
					} else if (itemType.equals("CustomFood")) {
						//TODO: CustomFood Parsing
					}
				}
			}
			
			return foodInfoList;
		}
	}
	
}
