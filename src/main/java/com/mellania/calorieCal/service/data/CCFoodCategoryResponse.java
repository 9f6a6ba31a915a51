/*
 * Gson target for the food category response. CCFoodManager caches its JSON and returns data.list.
 */
package com.mellania.calorieCal.service.data;

import com.mellania.calorieCal.service.api.base.CCAPIResponse;

import java.util.List;

public class CCFoodCategoryResponse extends CCAPIResponse {

	public CCFoodCategoryResponseData data;

	class CCFoodCategoryResponseData {
		public List<CCFoodCategoryResponseDataListItem> list;
	}
}
