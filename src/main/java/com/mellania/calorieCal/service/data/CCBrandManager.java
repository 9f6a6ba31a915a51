/*
 * Reads brands from the local SQLite database through one shared instance. Each list query runs
 * raw SQL, turns every row into a BrandItem with getFromCursor and then closes the cursor. A
 * single brand is fetched by id through the data context.
 */
package com.mellania.calorieCal.service.data;

import android.database.Cursor;

import com.mellania.calorieCal.models.logic.foodActivity.BrandItem;

import java.util.ArrayList;
import java.util.List;

public class CCBrandManager extends CCBaseDataManager {

	private static CCBrandManager mInstance;

	public static synchronized CCBrandManager defaultManager() {
		if (mInstance == null) {
			mInstance = new CCBrandManager();
		}

		return mInstance;
	}

	/**
	 * Maps every remaining row to a BrandItem by column name. A null or empty cursor yields an
	 * empty list, never null. The caller owns the cursor and closes it.
	 */
	private List<BrandItem> getFromCursor(final Cursor cursor) {
		List<BrandItem> brandItems = new ArrayList<>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				BrandItem item = new BrandItem();

				item.setBrandId(cursor.getLong(cursor
						.getColumnIndex("brandId")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setOrderWeight(cursor.getInt(cursor
						.getColumnIndex("orderWeight")));
				item.setType(cursor.getInt(cursor.getColumnIndex("type")));
				item.setCooperation(cursor.getInt(cursor
						.getColumnIndex("cooperation")));

				item.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				item.setIntroduce(cursor.getString(cursor
						.getColumnIndex("introduce")));
				item.setMeta(cursor.getString(cursor.getColumnIndex("meta")));

				brandItems.add(item);
			}
		}
		return brandItems;
	}

	/**
	 * Returns the brands that have at least one activity in the given category. The join links
	 * brand to activity to category relation, GROUP BY keeps one row per brand, and brands with a
	 * higher orderWeight come first.
	 */
	public List<BrandItem> activityBrandListOfCategoryById(int categoryId) {
		List<BrandItem> brandItems;

		Cursor cursor = getDB()
				.rawQuery(
						"SELECT T1.* FROM Brand AS T1 INNER JOIN Activity AS T2 INNER JOIN ActivityCategoryRelation AS T3 ON T1.brandId = T2.brandId AND T2.activityId = T3.activityId AND T3.categoryId = ? GROUP BY T2.brandId ORDER BY T1.orderWeight DESC",
						new String[]{String.valueOf(categoryId)});

		brandItems = getFromCursor(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return brandItems;
	}

	public BrandItem brandById(int brandId) {
		return getDbContext().get(BrandItem.class, brandId);
	}

	/**
	 * Same shape as the activity query, but it joins through Food and FoodCategoryRelation, so
	 * each brand with food in the category appears once.
	 */
	public List<BrandItem> foodBrandListOfCategoryById(int categoryId) {
		List<BrandItem> brandItems;
		Cursor cursor = getDB()
				.rawQuery(
						"select T1.* FROM Brand AS T1 INNER JOIN Food AS T2 INNER JOIN FoodCategoryRelation AS T3 ON T1.brandId = T2.brandId AND T2.foodId=T3.foodId AND T3.categoryId=? GROUP BY T2.brandId ORDER BY T1.orderWeight DESC",
						new String[]{String.valueOf(categoryId)});

		brandItems = getFromCursor(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return brandItems;
	}
}
