/*
 * Stores and reads food data: the meals a user logged, custom foods, food units, the bundled food
 * library and category lists. Local reads go through the data context or raw SQL. Category and
 * brand lists also start a network fetch through CCDiscoveryManager and cache the raw JSON in
 * shared preferences under per-meal or per-brand keys. Writes to logged meals are made locally
 * first, and only a successful write is passed to SyncHelper. The shared instance comes from
 * defaultManager.
 */
package com.mellania.calorieCal.service.data;

import android.database.Cursor;

import com.mellania.calorieCal.db.SQLiteModificationWrapper;
import com.mellania.calorieCal.models.logic.foodActivity.CustomFoodItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodCategoryItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodHistoryItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodUnitItem;
import com.mellania.calorieCal.models.logic.foodActivity.LibraryFoodItem;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.api.base.CCAPIResponse;
import com.mellania.calorieCal.service.api.discovery.CCDiscoveryManager;
import com.mellania.calorieCal.service.sync.SyncHelper;
import com.mellania.calorieCal.util.GsonUtils;
import com.mellania.calorieCal.util.SPUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CCFoodManager extends CCBaseDataManager {

	private static CCFoodManager mInstance;
	/**
	 * Prefixes for preference keys. The meal type or brand id is appended, so meal type 2 reads
	 * CCFoodManager_FoodCategory_2.
	 */
	private static String kKeyFoodCategory = "CCFoodManager_FoodCategory_";
	private static String kKeyFoodCategoryTime = "CCFoodManager_FoodCategory_Time_";
	private static String kKeyBrandFoods = "CCFoodManager_BrandFoods_";

	/**
	 * Builds LibraryFoodItem rows by column name, and isLiquid counts as true only when it is
	 * exactly 1. A null or empty cursor yields an empty list, and the caller closes the cursor.
	 */
	private List<LibraryFoodItem> getFromCursor(final Cursor cursor) {
		List<LibraryFoodItem> foodItems = new ArrayList<>();
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				LibraryFoodItem item = new LibraryFoodItem();
				item.setFoodId(cursor.getLong(cursor.getColumnIndex("foodId")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setEnergyPerUnit(cursor.getFloat(cursor
						.getColumnIndex("energyPerUnit")));
				item.setLiquid(cursor.getInt(cursor.getColumnIndex("isLiquid")) == 1);
				item.setOutsideId(cursor.getString(cursor
						.getColumnIndex("outsideId")));
				item.setBrandId(cursor.getInt(cursor.getColumnIndex("brandId")));
				foodItems.add(item);
			}
		}
		return foodItems;
	}

	/**
	 * Creates the shared instance on first use. The method is synchronized so that concurrent
	 * first calls cannot create two instances.
	 */
	public static synchronized CCFoodManager defaultManager() {
		if (mInstance == null) {
			mInstance = new CCFoodManager();
		}

		return mInstance;
	}

	/**
	 * The new id is the value lastIdentify returns plus one, and origID is set to that same id
	 * before insertion. Sync runs only after a successful add. For example, if lastIdentify
	 * returns 41, the item is stored with id 42 and origID 42.
	 */
	public boolean addDailyFood(final DailyFoodItem dailyFoodItem) {
		dailyFoodItem.setId(getDbContext().lastIdentify(
				dailyFoodItem.getClass()) + 1);
		dailyFoodItem.setOrigID(dailyFoodItem.getId());
		boolean result = getDbContext().add(dailyFoodItem);
		if (result) {
			SyncHelper.syncNewData(dailyFoodItem, true);
		}
		return result;
	}

	public List<CustomFoodItem> customFoods() {
		return getDbContext().query(CustomFoodItem.class)
				.list();
	}

	/**
	 * addTime is compared in seconds, so both bounds are converted from milliseconds to seconds.
	 * SQL BETWEEN includes both ends.
	 */
	public List<DailyFoodItem> dailyFoodsBetweenDate(final Date from,
			final Date to) {
		return getDbContext().query(DailyFoodItem.class)
				.where("addTime between ? and ?",
						String.valueOf(from.getTime() / 1000),
						String.valueOf(to.getTime() / 1000)).list();
	}

	/**
	 * The deprecated Date constructor drops the time of day, giving local midnight. Adding one day
	 * and then subtracting one second gives 23:59:59 of the same day, so an entry stamped exactly
	 * at the next midnight is excluded.
	 */
	public List<DailyFoodItem> dailyFoodsOnDate(final Date date) {

		Calendar calendar = Calendar.getInstance();

		Date dateStart = new Date(date.getYear(), date.getMonth(),
				date.getDate());
		calendar.setTime(dateStart);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.SECOND, -1);

		return dailyFoodsBetweenDate(dateStart, calendar.getTime());
	}

	/**
	 * Sums the energy of items whose meal type matches, where mealType 0 means every item. For
	 * example, an item of meal 1 with 200 and an item of meal 2 with 300 give 200 for mealType 1
	 * and 500 for mealType 0. Null or empty input gives 0.
	 */
	public long energyOfDailyFoods(final List<DailyFoodItem> dailyFoods,
			int mealType) {
		long energy = 0;
		if (dailyFoods != null && dailyFoods.size() > 0) {
			for (DailyFoodItem item : dailyFoods) {
				if (item.getMealType() == mealType || mealType == 0)
					energy += item.getEnergy();
			}
		}
		return energy;
	}

	/**
	 * Returns the total for all meals of the day by passing 0 as the meal type. The long sum is
	 * widened to double.
	 */
	public double energyOfDailyFoodsOnDate(final Date date) {
		return energyOfDailyFoodsOnDate(date, 0);
	}

	public double energyOfDailyFoodsOnDate(final Date date, int mealType) {
		return energyOfDailyFoods(dailyFoodsOnDate(date), mealType);
	}

	public FoodItem findFoodById(int foodId) {
		return getDbContext().get(FoodItem.class, foodId);
	}

	/**
	 * Returns the units of one food, matched by foodId.
	 */
	public List<FoodUnitItem> findFoodUnit(long foodId) {
		return getDbContext().query(FoodUnitItem.class)
				.where("foodId = ?", String.valueOf(foodId)).list();
	}

	/**
	 * Exact name matches come first, then names that contain the query but are not exact, so no
	 * row appears twice. For example, limit 10 with 3 exact matches asks for 7 more. When limit is
	 * 0 or below, the second query always runs and gets that same limit value. A % or _ in the
	 * query acts as a LIKE wildcard.
	 */
	public List<LibraryFoodItem> findLocalSearch(final String query, int limit) {
		List<LibraryFoodItem> items = getDbContext()
				.query(LibraryFoodItem.class).where("name = ?", query)
				.limit(limit).list();
		if (limit <= 0 || items.size() < limit) {
			int remainLimit = limit;
			if (limit > 0)
				remainLimit = limit - items.size();

			items.addAll(getDbContext().query(LibraryFoodItem.class)
					.where("name != ? and name like ?", query, "%" + query + "%").limit(remainLimit)
					.list());
		}
		return items;
	}

	public List<FoodHistoryItem> findRecordHistory() {
		return getDbContext()
				.query(FoodHistoryItem.class).list();
	}

	/**
	 * Returns the list from the last cached response for this meal type. When that cache is
	 * missing or empty, it returns one entry per local FoodCategoryItem, ordered by orderWeight
	 * descending, with only the category set. Every call also starts a fetch that refreshes the
	 * cache.
	 */
	public List<CCFoodCategoryResponseDataListItem> foodCategories(
			int mealType) {
		List<CCFoodCategoryResponseDataListItem> ret = null;

		final String key = kKeyFoodCategory + mealType;
		final String keyTime = kKeyFoodCategoryTime + mealType;

		boolean needUpdate = true;
		String jsonStr = SPUtil.getInstance().getString(key, "");
		if (jsonStr != null && jsonStr.length() > 0) {
			CCFoodCategoryResponse response = GsonUtils.getGson().fromJson(
					jsonStr, CCFoodCategoryResponse.class);
			if (response != null && response.data != null
					&& response.data.list != null) {
				ret = response.data.list;
			}
			float oldFetchedTime = SPUtil.getInstance().getFloat(keyTime, 0);

			if (oldFetchedTime > 0
					&& (oldFetchedTime + 3600) > (System.currentTimeMillis() / 1000)) {
				needUpdate = false;
			}
		}

		// ret is already fixed from the cache read above, so whatever this fetch stores is seen
		// only by a later call.
		CCDiscoveryManager.defaultManager()
				.fetchFoodCategoriesWithMealType(mealType,
						new CCAPIListener<String>() {
							@Override
							public void onErrorResponse(Exception exception) {

							}

							@Override
							public void onResponse(String jsonStr) {
								CCAPIResponse response = GsonUtils
										.getGson()
										.fromJson(jsonStr,
												CCAPIResponse.class);
								// Only a response whose ret equals 1 replaces the cached JSON and
								// its timestamp, which is stored in seconds as a float. Errors are
								// ignored and leave the old cache in place.
								if (response.ret == 1) {
									SPUtil.getInstance()
											.saveString(key, jsonStr);
									SPUtil.getInstance()
											.saveFloat(keyTime,
													(System
															.currentTimeMillis() / 1000));
								}
							}
						});

		// In this local fallback each entry carries only its category, so its item getters return
		// empty lists.
		if (ret == null || ret.size() == 0) {
			List<FoodCategoryItem> locals = getDbContext().query(
					FoodCategoryItem.class).orderBy("orderWeight DESC").list();

			ret = new ArrayList<>();

			for (FoodCategoryItem item : locals) {
				CCFoodCategoryResponseDataListItem listItem = new CCFoodCategoryResponseDataListItem();
				listItem.setFoodCategory(item);
				ret.add(listItem);
			}
		}

		return ret;
	}

	/**
	 * Starts a fetch that caches the brand's JSON on success, then reads the cache. Whether that
	 * read sees this fetch's result depends on when the listener runs. An empty or missing cache
	 * falls back to libraryFoodsOfBrand.
	 */
	public List<LibraryFoodItem> foodsOfBrand(final long brandId) {
		final String key = kKeyBrandFoods + brandId;
		CCDiscoveryManager.defaultManager().fetchBrandedFoodsWithBrandId(
				brandId, new CCAPIListener<String>() {
					@Override
					public void onErrorResponse(Exception exception) {
					}

					@Override
					public void onResponse(String jsonStr) {
						CCAPIResponse response = GsonUtils.getGson().fromJson(
								jsonStr, CCAPIResponse.class);
						if (response.ret == 1) {
							SPUtil.getInstance().saveString(key, jsonStr);
						}
					}
				});

		List<LibraryFoodItem> ret = new ArrayList<>();
		String jsonStr = SPUtil.getInstance().getString(key, "");
		if (jsonStr != null && jsonStr.length() > 0) {
			CCBrandFoodResponse brandFoodResponse = GsonUtils.getGson()
					.fromJson(jsonStr, CCBrandFoodResponse.class);
			if (brandFoodResponse != null && brandFoodResponse.data != null && brandFoodResponse.data.foods != null) {
				for (CCBrandFoodResponseDataFood item : brandFoodResponse.data.foods) {
					ret.add(item.food);
				}
			}
		}
		if (ret.size() == 0) {
			ret = libraryFoodsOfBrand(brandId);
		}

		return ret;
	}

	/**
	 * Joins each food to its category relation and its brand, keeping foods of this brand in the
	 * fixed category 17, with the lowest energy per unit first.
	 */
	public List<LibraryFoodItem> libraryFoodsOfBrand(long brandId) {
		List<LibraryFoodItem> foodItems;
		Cursor cursor = getDB()
				.rawQuery(
						"SELECT T1.* FROM Food AS T1 INNER JOIN FoodCategoryRelation AS T2 INNER JOIN Brand AS T3 ON T1.foodId = T2.foodId AND T2.categoryId = ? AND T1.brandId = T3.brandId AND T1.brandId = ? ORDER BY T1.energyPerUnit ASC",
						new String[]{String.valueOf(17),
								String.valueOf(brandId)});

		foodItems = getFromCursor(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return foodItems;
	}

	/**
	 * The category is bound as a parameter. The brandId = 0 filter, which keeps only unbranded
	 * foods, is added to the SQL text only when unbrandedOnly is true. Results are sorted by
	 * energyPerUnit, lowest first.
	 */
	public List<LibraryFoodItem> libraryFoodsOfCategoryById(final int categoryId, boolean unbrandedOnly) {
		List<LibraryFoodItem> foodItems;

		String selectionSql = "select T1.*,T2.categoryId FROM Food AS T1 INNER JOIN FoodCategoryRelation AS T2 ON T1.FoodId = T2.foodId AND T2.categoryId = ? " +
				((unbrandedOnly) ? "AND T1.brandId = 0 " : "") + "ORDER BY energyPerUnit ASC";
		Cursor cursor = getDB().rawQuery(selectionSql, new String[]{String.valueOf(categoryId)});

		foodItems = getFromCursor(cursor);
		if (cursor != null) {
			cursor.close();
		}
		return foodItems;
	}

	/**
	 * Sync for the deletion is sent only when the local delete reports success.
	 */
	public boolean removeDailyFood(final DailyFoodItem dailyFoodItem) {
		boolean result = getDbContext().delete(dailyFoodItem);
		if (result) {
			SyncHelper.syncDeletedData(dailyFoodItem, true);
		}
		return result;
	}

	/**
	 * The same wrapper holding the changes is passed to the update and then to SyncHelper, which
	 * runs only when the update succeeds.
	 */
	public boolean updateDailyFood(final SQLiteModificationWrapper<DailyFoodItem> updateItem) {
		boolean ret = getDbContext().update(updateItem);
		if (ret) {
			SyncHelper.syncUpdatedData(updateItem, true);
		}
		return ret;
	}
}
