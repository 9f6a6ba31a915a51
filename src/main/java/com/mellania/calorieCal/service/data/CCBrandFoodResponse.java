/*
 * Gson target for a brand's food list. CCFoodManager.foodsOfBrand parses cached JSON into it and
 * copies each wrapped food out of data.foods.
 */
package com.mellania.calorieCal.service.data;

import com.mellania.calorieCal.models.logic.foodActivity.BrandItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodCategoryItem;
import com.mellania.calorieCal.service.api.base.CCAPIResponse;

import java.util.List;

public class CCBrandFoodResponse extends CCAPIResponse {

	public CCBrandFoodResponseData data;

	class CCBrandFoodResponseData {
		public FoodCategoryItem foodCategory;
		public BrandItem brand;
		public List<CCBrandFoodResponseDataFood> foods;
	}

}
