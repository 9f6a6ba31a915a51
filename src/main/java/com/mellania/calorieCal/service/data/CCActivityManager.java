/*
 * Serves activity data from three sources: the SQLite database reached through CCUserManager's
 * context, SPUtil string caches of server JSON, and discovery API calls that refresh those caches.
 * Catalogue lookups for categories and brand activities return cached server data when it holds
 * entries, and otherwise fall back to database queries. Daily activity entries are completed and
 * shifted in time before insert, and each successful add, delete or update is passed to
 * SyncHelper. Energy figures come from the activity's MET and the user's BMR on the date, or from
 * the stored activity unit.
 */
package com.mellania.calorieCal.service.data;

import android.database.Cursor;

import com.mellania.calorieCal.db.SQLiteModificationWrapper;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityCategoryItem;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityUnitItem;
import com.mellania.calorieCal.models.logic.foodActivity.CustomActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.LibraryActivityItem;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.api.base.CCAPIResponse;
import com.mellania.calorieCal.service.api.discovery.CCDiscoveryManager;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.sync.SyncHelper;
import com.mellania.calorieCal.util.CalendarUtil;
import com.mellania.calorieCal.util.GsonUtils;
import com.mellania.calorieCal.util.SPUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CCActivityManager extends CCBaseDataManager {
    /**
     * Created lazily by defaultManager, which is synchronized so that concurrent first calls build
     * only one instance.
     */
    private static CCActivityManager mInstance;
    /**
     * SPUtil keys: one holds the cached category JSON, the other the epoch second of its last
     * successful save, stored as a float.
     */
    private static String kKeyActivityCategory = "CCActivityManager_ActivityCategory";
    private static String kKeyActivityCategoryTime = "CCActivityManager_ActivityCategory_Time";
    /**
     * Prefix to which the brand id is appended, giving one cache key per brand; brand 12 uses
     * CCActivityManager_BrandActivities_12.
     */
    private static String kKeyBrandActivities = "CCActivityManager_BrandActivities_";

    public static synchronized CCActivityManager defaultManager() {
        if (mInstance == null) {
            mInstance = new CCActivityManager();
        }
        return mInstance;
    }

    /**
     * Maps each row from the cursor's current position onward to a LibraryActivityItem by column
     * name. The cursor is advanced but not closed, so the caller closes it. A null or empty cursor
     * gives an empty list.
     */
    private List<LibraryActivityItem> getFromCursor(Cursor cursor) {
        List<LibraryActivityItem> activityItems = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                LibraryActivityItem item = new LibraryActivityItem();
                item.setActivityId(cursor.getLong(cursor.getColumnIndex("activityId")));
                item.setActivityIcon(cursor.getString(cursor.getColumnIndex("activityIcon")));
                item.setName(cursor.getString(cursor.getColumnIndex("name")));
                item.setMet(cursor.getFloat(cursor.getColumnIndex("met")));
                item.setBrandId(cursor.getInt(cursor.getColumnIndex("brandId")));
                item.setHealthkitType(cursor.getInt(cursor.getColumnIndex("healthkitType")));
                item.setOutsideId(cursor.getString(cursor.getColumnIndex("outsideId")));
                activityItems.add(item);
            }
        }
        return activityItems;
    }

    /**
     * Fills in whichever of start, end and duration is missing; all are in seconds, and 0 or less
     * means unset. If start is missing, start = end - duration, or end when duration is unset (end
     * 1000, duration 600 gives start 400). If end is missing, end = start + duration. If both are
     * set, a positive duration no longer than end - start is kept, and any other duration is
     * replaced by the span (start 100, end 700, duration 900 gives 600). If neither is set,
     * nothing changes.
     */
    private void updateDailyActivityDuration(DailyActivityItem dailyActItem) {
        if (dailyActItem.getStartTime() <= 0.0d && dailyActItem.getEndTime() > 0.0d) {
            dailyActItem.setStartTime(dailyActItem.getDuration() > 0.0d ? dailyActItem.getEndTime() - dailyActItem.getDuration() : dailyActItem.getEndTime());
        } else if (dailyActItem.getStartTime() > 0.0d && dailyActItem.getEndTime() <= 0.0d) {
            dailyActItem.setEndTime(dailyActItem.getDuration() > 0.0d ? dailyActItem.getStartTime() + dailyActItem.getDuration() : dailyActItem.getStartTime());
        } else if (dailyActItem.getStartTime() > 0.0d && dailyActItem.getEndTime() > 0.0d) {
            double span = dailyActItem.getEndTime() - dailyActItem.getStartTime();
            if (dailyActItem.getDuration() > 0.0d && dailyActItem.getDuration() <= span) {
                return;
            }
            dailyActItem.setDuration(span);
        }
    }

    /**
     * Starts a fetch whose ret == 1 reply is saved under this brand's key, then builds the result
     * from whatever that key holds when it is read. The listener only writes the cache and never
     * touches the returned list. If the cache is empty or yields no activities, the database
     * result of libraryActivitiesOfBrand is returned instead.
     */
    public List<LibraryActivityItem> activitiesOfBrand(long brandId) {
        String cacheKey = kKeyBrandActivities + brandId;
        CCDiscoveryManager.defaultManager().fetchBrandedActivitiesWithBrandId(brandId, new CCAPIListener<String>() {
            public void onResponse(String data) {
                Gson gson = GsonUtils.getGson();
                // Only replies with ret 1 replace the cache; any other reply leaves the previous
                // saved JSON in place.
                if (gson.fromJson(data, CCAPIResponse.class).ret == 1) {
                    SPUtil.getInstance().saveString(cacheKey, data);
                }
            }

            public void onErrorResponse(Exception e) {

            }
        });
        List<LibraryActivityItem> dataArray = new ArrayList<>();
        String content = SPUtil.getInstance().getString(cacheKey, "");
        if (content != null && content.length() > 0) {
            CCBrandActivityResponse response = GsonUtils.getGson().fromJson(content, CCBrandActivityResponse.class);
            if (!(response == null || response.data == null || response.data.activities == null)) {
                for (CCBrandActivityResponseDataActivity resultItem : response.data.activities) {
                    dataArray.add(resultItem.activity);
                }
            }
        }
        if (dataArray.size() == 0) {
            return libraryActivitiesOfBrand(brandId);
        }
        return dataArray;
    }

    /**
     * Returns the category entries parsed from the cached JSON when it contains a non-empty list.
     * Otherwise it returns one entry per ActivityCategoryItem row, ordered by orderWeight
     * descending, each with an empty item list. Every call also starts a refresh fetch, which on
     * ret 1 stores the reply and the current epoch second.
     */
    public List<CCActivityCategoryResponseDataListItem> activityCategories() {
        List<CCActivityCategoryResponseDataListItem> dataArray = null;
        String categoryCacheKey = kKeyActivityCategory;
        String categoryCacheTimeKey = kKeyActivityCategoryTime;
        boolean shouldUpdate = true;
        String data = SPUtil.getInstance().getString(categoryCacheKey, "");
        if (data == null || data.length() <= 0) {
            shouldUpdate = true;
        } else {
            CCActivityCategoryResponse response = GsonUtils.getGson().fromJson(data, CCActivityCategoryResponse.class);
            if (!(response == null || response.data == null || response.data.list == null)) {
                dataArray = response.data.list;
            }
            float lastUpdateTime = SPUtil.getInstance().getFloat(categoryCacheTimeKey, 0.0f);
            if (lastUpdateTime <= 0.0f) {
                shouldUpdate = true;
            } else if (lastUpdateTime + 3600.0f <= System.currentTimeMillis() / 1000) {
                shouldUpdate = true;
            } else {
                shouldUpdate = false;
            }
        }
        if (!shouldUpdate && dataArray != null) {
            dataArray.size();
        }
        CCDiscoveryManager.defaultManager().fetchActivityCategories(new CCAPIListener<String>() {
            public void onResponse(String data) {
                Gson gson = GsonUtils.getGson();
                if (gson.fromJson(data, CCAPIResponse.class).ret == 1) {
                    SPUtil.getInstance().saveString(categoryCacheKey, data);
                    SPUtil.getInstance().saveFloat(categoryCacheTimeKey, System.currentTimeMillis() / 1000);
                }
            }

            public void onErrorResponse(Exception e) {

            }
        });
        if (dataArray == null || dataArray.size() == 0) {
            // Used when the cache gave no list or an empty one.
            Iterable<ActivityCategoryItem> categories = getDbContext().query(ActivityCategoryItem.class).orderBy("orderWeight DESC").list();
            dataArray = new ArrayList<CCActivityCategoryResponseDataListItem>();
            for (ActivityCategoryItem category : categories) {
                CCActivityCategoryResponseDataListItem dataItem = new CCActivityCategoryResponseDataListItem();
                dataItem.setActivityCategory(category);
                dataArray.add(dataItem);
            }
        }
        return dataArray;
    }

    /**
     * Returns false, storing nothing, when neither start nor end is set. Otherwise it completes
     * the start, end and duration fields, stamps addTime with the current epoch second, and for
     * sources 0 and 2 moves the interval to a new time of day while keeping its length. It then
     * computes energy if none was given, assigns the id, stores the row and syncs it.
     */
    public boolean addDailyActivity(DailyActivityItem dailyActItem) {
        if (dailyActItem.getStartTime() <= 0.0d && dailyActItem.getEndTime() <= 0.0d) {
            return false;
        }
        updateDailyActivityDuration(dailyActItem);
        Date curToday = Calendar.getInstance().getTime();
        dailyActItem.setAddTime(curToday.getTime() / 1000);
        // Beginning of the day that contains the start time; start is in seconds, hence the *
        // 1000.
        Date today = CalendarUtil.getBeginningDateOfDay(new Date((long) (dailyActItem.getStartTime() * 1000.0d)));
        if (dailyActItem.getSource() == 0 || dailyActItem.getSource() == 2) {
            long baseTime = today.getTime();
            if (CalendarUtil.isSameDay(today, curToday)) {
                baseTime = curToday.getTime() - today.getTime();
            } else {
                // entries on other days are moved to 23:00 of that day
                baseTime = 82800000L;
            }
            // Target offset into the day minus the start's current offset, in seconds. For
            // example, with start at 08:00 today and now 14:30, timeDiff is 23400, so start moves
            // to 14:30 and end moves by the same amount.
            double timeDiff = (baseTime - ((dailyActItem.getStartTime() * 1000.0d) - today.getTime())) / 1000.0d;
            dailyActItem.setStartTime(dailyActItem.getStartTime() + timeDiff);
            dailyActItem.setEndTime(dailyActItem.getEndTime() + timeDiff);
        }
        if (dailyActItem.getEnergy() == 0.0d) {
            // Computed only when the caller left energy at 0, from the duration in seconds and the
            // start date after any shift.
            dailyActItem.setEnergy(energyOfActivity(dailyActItem, dailyActItem.getDuration(), CalendarUtil.getDateFromSecondsSince1970(dailyActItem.getStartTime())));
        }
        // The new id is one more than the value lastIdentify reports for this class, and origID is
        // set to the same value.
        dailyActItem.setId(getDbContext().lastIdentify(dailyActItem.getClass()) + 1);
        dailyActItem.setOrigID(dailyActItem.getId());
        boolean result = getDbContext().add(dailyActItem);
        if (result) {
            // Sync happens only after the row is stored; a failed add returns false without
            // syncing.
            SyncHelper.syncNewData(dailyActItem, true);
        }
        return result;
    }

    public List<LibraryActivityItem> commonCategoryActivityList() {
        // First 20 LibraryActivityItem rows; no ordering is applied.
        return getDbContext().query(LibraryActivityItem.class).limit(20).list();
    }

    public List<CustomActivityItem> customActivities() {
        return getDbContext().query(CustomActivityItem.class).list();
    }

    /**
     * Filters on startTime, when the activity was done, not when it was saved; both bounds are
     * included.
     */
    public List<DailyActivityItem> dailyActivitiesBetweenDate(Date fromDate, Date toDate) {
        // Bounds are converted to epoch seconds to match the stored startTime, and results are
        // listed newest added first.
        return getDbContext().query(DailyActivityItem.class).where("startTime between ? and ?", String.valueOf(fromDate.getTime() / 1000), String.valueOf(toDate.getTime() / 1000)).orderBy("addTime desc").list();
    }

    public List<DailyActivityItem> dailyActivitiesOnDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Drops the time of day through the Date(year, month, day) constructor. The upper bound is
        // the next midnight minus one second, so a day covers 00:00:00 through 23:59:59.
        Date midnightDate = new Date(date.getYear(), date.getMonth(), date.getDate());
        calendar.setTime(midnightDate);
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.SECOND, -1);
        return dailyActivitiesBetweenDate(midnightDate, calendar.getTime());
    }

    public long energyOfActivity(ActivityItem actItem, double duration, Date date) {
        // energyPerHour times duration in seconds over 3600, rounded; 400 per hour for 1800
        // seconds gives 200.
        return Math.round(energyPerHour(actItem, date) * duration / 3600.0d);
    }

    /**
     * Plain sum of stored energies; a null or empty list gives 0.
     */
    public double energyOfDailyActivities(List<DailyActivityItem> actItems) {
        double totalEnergy = 0.0d;
        if (actItems != null && actItems.size() > 0) {
            for (DailyActivityItem actItem : actItems) {
                totalEnergy += actItem.getEnergy();
            }
        }
        return totalEnergy;
    }

    public double energyOfDailyActivitiesOnDate(Date date) {
        return energyOfDailyActivities(dailyActivitiesOnDate(date));
    }

    public int energyPerHour(ActivityItem actItem, Date date) {
        return energyWithMinate(actItem, date, 60);
    }

    /**
     * Returns the energy for minate minutes, truncated to int; a null activity gives 0. A positive
     * MET uses the user's BMR on the date, and otherwise the activity's stored unit is used.
     */
    public int energyWithMinate(ActivityItem actItem, Date date, int minate) {
        if (actItem == null) {
            return 0;
        }
        if (actItem.getMet() > 0.0f) {
            // BMR * MET / 24 is the hourly figure, which is then scaled by minate / 60. For
            // example, BMR 1440, MET 5 and 30 minutes give 300 per hour, so 150.
            return (int) (((CCUserManager.defaultManager().BMROnDate(date) * actItem.getMet()) / 24.0f) * minate / 60.0f);
        }
        ActivityUnitItem unit = findActivityUnit(actItem.getActivityId());
        // A missing unit, or one with zero energy or duration, is replaced by a new unit whose
        // duration is 60, so the division below never divides by zero.
        if (unit == null || unit.getEnergy() == 0.0f || unit.getDuration() == 0.0d) {
            unit = new ActivityUnitItem();
            unit.setDuration(60.0d);
        }
        // (energy / duration) * 60 * minate; energy 120 over duration 60 with minate 30 gives 2 *
        // 60 * 30 = 3600.
        return (int) ((unit.getEnergy() / unit.getDuration()) * 60.0d * minate);
    }

    public LibraryActivityItem findActivityById(long actId) {
        return getDbContext().get(LibraryActivityItem.class, actId);
    }

    public LibraryActivityItem findActivityByName(String itemName) {
        return getDbContext().query(LibraryActivityItem.class).where("name = ?", itemName).get();
    }

    public ActivityUnitItem findActivityUnit(long actId) {
        return getDbContext().query(ActivityUnitItem.class).where("activityId=?", String.valueOf(actId)).get();
    }

    /**
     * Exact name matches come first, up to limit, and then substring matches other than the exact
     * name fill the remainder; limit 10 with 3 exact matches asks for 7 more. A limit of 0 or less
     * is passed unchanged to both queries. The % and _ characters in name act as LIKE wildcards.
     */
    public List<LibraryActivityItem> findLocalSportSearch(String name, int limit) {
        List<LibraryActivityItem> activityList = getDbContext().query(LibraryActivityItem.class).where("name = ?", name).limit(limit).list();
        if (limit <= 0 || activityList.size() < limit) {
            if (limit > 0) {
                limit -= activityList.size();
            }
            activityList.addAll(getDbContext().query(LibraryActivityItem.class).where("name != ? and name like ?", name, "%" + name + "%").limit(limit).list());
        }
        return activityList;
    }

    public List<LibraryActivityItem> libraryActivitiesOfBrand(long brandId) {
        List<LibraryActivityItem> retArray;
        // Keeps activities linked to category 6 whose brandId equals the argument and exists in
        // Brand, with their unit energy left-joined, ordered by MET and then unit energy, highest
        // first.
        Cursor cursor = getDB().rawQuery(
                              "SELECT T1.*,T4.energy" +
                              " FROM Activity AS T1" +
                              " INNER JOIN ActivityCategoryRelation AS T2" +
                              " INNER JOIN Brand AS T3 ON T1.activityId = T2.activityId AND T2.categoryId = ? AND T1.brandId = T3.brandId AND T1.brandId = ?" +
                              " LEFT OUTER JOIN ActivityUnit AS T4 ON T1.activityId = T4.activityId" +
                              " ORDER BY T1.met DESC, T4.energy DESC", new String[]{"6", String.valueOf(brandId)});
        retArray = getFromCursor(cursor);
        // getFromCursor leaves the cursor open, so it is closed here.
        if (cursor != null) {
            cursor.close();
        }
        return retArray;
    }

    public List<LibraryActivityItem> libraryActivitiesOfCategoryById(long categoryId) {
        List<LibraryActivityItem> dataArray;
        // Activities linked to the given category, highest MET first.
        Cursor cursor = getDB().rawQuery("SELECT T1.*, T2.categoryId FROM Activity AS T1 INNER JOIN ActivityCategoryRelation AS T2 ON T1.activityId = T2.activityId AND T2.categoryId = ? ORDER BY met DESC",
                                      new String[]{String.valueOf(categoryId)});
        dataArray = getFromCursor(cursor);
        // getFromCursor leaves the cursor open, so it is closed here.
        if (cursor != null) {
            cursor.close();
        }
        return dataArray;
    }

    public boolean removeDailyActivity(DailyActivityItem dailyActItem) {
        boolean result = getDbContext().delete(dailyActItem);
        // Deletion is synced only when the database reports success.
        if (result) {
            SyncHelper.syncDeletedData(dailyActItem, true);
        }
        return result;
    }

    public boolean updateDailyActivity(SQLiteModificationWrapper<DailyActivityItem> dailyActItem) {
        boolean result = getDbContext().update(dailyActItem);
        // The update is synced only when the database reports success.
        if (result) {
            SyncHelper.syncUpdatedData(dailyActItem, true);
        }
        return result;
    }
}
