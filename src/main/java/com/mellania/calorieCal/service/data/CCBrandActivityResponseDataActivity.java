/*
 * One entry of a brand's activity list, wrapping a single library activity.
 */
package com.mellania.calorieCal.service.data;

import com.mellania.calorieCal.models.logic.foodActivity.LibraryActivityItem;

public class CCBrandActivityResponseDataActivity {

	public LibraryActivityItem activity;
}
