/*
 * Gson target for a brand's activity list response: the data field holds the activity category,
 * the brand, and a list of wrappers, each carrying one library activity.
 */
package com.mellania.calorieCal.service.data;

import com.mellania.calorieCal.models.logic.foodActivity.ActivityCategoryItem;
import com.mellania.calorieCal.models.logic.foodActivity.BrandItem;
import com.mellania.calorieCal.service.api.base.CCAPIResponse;

import java.util.List;

public class CCBrandActivityResponse extends CCAPIResponse {

	public CCBrandActivityResponseData data;

	class CCBrandActivityResponseData {
		public ActivityCategoryItem activityCategory;
		public BrandItem brand;
		public List<CCBrandActivityResponseDataActivity> activities;
	}
}
