/*
 * One entry of data.foods, wrapping a single library food.
 */
package com.mellania.calorieCal.service.data;

import com.mellania.calorieCal.models.logic.foodActivity.LibraryFoodItem;

public class CCBrandFoodResponseDataFood {

	public LibraryFoodItem food;
}
