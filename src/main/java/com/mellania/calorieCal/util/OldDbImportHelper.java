/*
 * Copies the last six months of daily food and activity records from the older SQLCipher store.db
 * database into the current SQLiteContext, then deletes the old file. importOldUserDb is the entry
 * point. It checks that the file exists, opens it through the nested open helper with a
 * passphrase, runs the food import and then the activity import, then closes and deletes the
 * database. Each import walks a cursor, turns the old yyyyMMddHHmmss addtime numbers into epoch
 * seconds through parseOldDate, gives each row a fresh id from the context and adds it. Because
 * the file is deleted at the end, a later call finds nothing and returns at once.
 */
package com.mellania.calorieCal.util;

import android.content.Context;
import android.os.Build;

import com.mellania.calorieCal.db.SQLiteContext;
import com.mellania.calorieCal.models.logic.foodActivity.DailyActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class OldDbImportHelper {
    /**
     * True when the app's database directory holds a store.db file; importOldUserDb uses it as its
     * guard, so once the file is deleted later imports do nothing.
     */
    public static boolean existOldUserDb(Context context) {
        File oldDbFile = context.getDatabasePath("store.db");
        return oldDbFile != null && oldDbFile.exists();
    }

    /**
     * Adds one DailyActivityItem for each DailyActivity row newer than six months ago; the caller
     * owns origDb and closes it after this returns.
     */
    private static void importDailyActivity(SQLiteDatabase origDb,
                                            SQLiteContext sqLiteContext) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -6);
        // Going back six months and one extra second, with the strict > in the query, still keeps
        // rows stamped exactly six months ago to the second.
        calendar.add(Calendar.SECOND, -1);
        // The old addtime holds a yyyyMMddHHmmss number, so the bound is written the same way.
        String sixMonthBefore = new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
        Cursor dailyActivityCursor = origDb.query("DailyActivity", null, "addtime > ?",
                new String[] {sixMonthBefore}, null, null, null);
        while (dailyActivityCursor.moveToNext()) {
            DailyActivityItem dailyActivityItem = new DailyActivityItem();
            // lastIdentify is read again for every row, so each insert takes the number after
            // whatever the context reports at that moment; the same value is then kept as origID.
            dailyActivityItem.setId(sqLiteContext.lastIdentify(DailyActivityItem.class) + 1);
            dailyActivityItem.setOrigID(dailyActivityItem.getId());
            dailyActivityItem.setActivityId(dailyActivityCursor.getLong(dailyActivityCursor.getColumnIndex("activityId")));
            dailyActivityItem.setName(dailyActivityCursor.getString(dailyActivityCursor.getColumnIndex("name")));
            dailyActivityItem.setEnergy(dailyActivityCursor.getDouble(dailyActivityCursor.getColumnIndex("energy")));
            // addtime is read as a double, parsed in local time and divided by 1000 to give epoch
            // seconds.
            dailyActivityItem.setAddTime(parseOldDate(dailyActivityCursor.getDouble(dailyActivityCursor.getColumnIndex("addtime"))).getTime() / 1000);
            // Old durations are minutes and new ones seconds: 45 becomes 2700, which the next
            // lines add to the start time to get the end time.
            dailyActivityItem.setDuration(dailyActivityCursor.getDouble(dailyActivityCursor.getColumnIndex("duration")) * 60);
            dailyActivityItem.setStartTime(dailyActivityItem.getAddTime());
            dailyActivityItem.setEndTime(dailyActivityItem.getAddTime() + dailyActivityItem.getDuration());
            dailyActivityItem.setUnitName(dailyActivityCursor.getString(dailyActivityCursor.getColumnIndex("unitName")));
            dailyActivityItem.setUnitIcon(dailyActivityCursor.getString(dailyActivityCursor.getColumnIndex("unitIcon")));
            dailyActivityItem.setSource(0);
            // Imported rows get source 0 and the current device's brand and model joined by a
            // dash.
            dailyActivityItem.setSourceName(Build.BRAND + "-" + Build.MODEL);
            sqLiteContext.add(dailyActivityItem);
        }
        dailyActivityCursor.close();
    }

    private static void importDailyFood(SQLiteDatabase origDb,
                                        SQLiteContext sqLiteContext) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -6);
        calendar.add(Calendar.SECOND, -1);
        String sixMonthBefore = new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());
        // Same six-month window as the activity import, applied to the DailyFood table.
        Cursor dailyFoodCursor = origDb.query("DailyFood", null, "addtime > ?", new String[]{sixMonthBefore}, null, null, null);
        while (dailyFoodCursor.moveToNext()) {
            DailyFoodItem dailyFoodItem = new DailyFoodItem();
            dailyFoodItem.setId(sqLiteContext.lastIdentify(DailyFoodItem.class) + 1);
            dailyFoodItem.setOrigID(dailyFoodItem.getId());
            dailyFoodItem.setFoodId(dailyFoodCursor.getLong(dailyFoodCursor.getColumnIndex("foodid")));
            dailyFoodItem.setName(dailyFoodCursor.getString(dailyFoodCursor.getColumnIndex("name")));
            dailyFoodItem.setEnergyPerUnit(dailyFoodCursor.getFloat(dailyFoodCursor.getColumnIndex("energyperunit")));
            dailyFoodItem.setQuantity(dailyFoodCursor.getDouble(dailyFoodCursor.getColumnIndex("quantity")));
            // The parsed time is used both as the add and eat time in epoch seconds and, below,
            // for the hour that picks the meal type.
            Date foodEatTime = parseOldDate(dailyFoodCursor.getDouble(dailyFoodCursor.getColumnIndex("addtime")));
            dailyFoodItem.setAddTime(foodEatTime.getTime() / 1000);
            dailyFoodItem.setEatTime(foodEatTime.getTime() / 1000);
            dailyFoodItem.setUnitId(dailyFoodCursor.getLong(dailyFoodCursor.getColumnIndex("unitid")));
            dailyFoodItem.setUnitName(dailyFoodCursor.getString(dailyFoodCursor.getColumnIndex("unitname")));
            dailyFoodItem.setUnitAmount(dailyFoodCursor.getDouble(dailyFoodCursor.getColumnIndex("unitamount")));
            dailyFoodItem.setUnitIcon(dailyFoodCursor.getString(dailyFoodCursor.getColumnIndex("uniticon")));
            // isliquid is an integer flag, and any non-zero value counts as liquid.
            dailyFoodItem.setLiquid(dailyFoodCursor.getInt(dailyFoodCursor.getColumnIndex("isliquid")) != 0);
            dailyFoodItem.setSource(0);
            int hour = foodEatTime.getHours();
            // meal type derived from the hour the food was eaten
            int mealType;
            // Hours 4 to 10 give 1, 11 to 15 give 2, 16 to 19 give 3, and 20 to 23 or 0 to 3 fall
            // through to 4; for example a 10:59 entry is type 1 and a 03:00 entry is type 4.
            if(hour >= 4 && hour < 11) {
                mealType = 1;
            } else if(hour >= 11 && hour < 16) {
                mealType = 2;
            } else if(hour >= 16 && hour < 20) {
                mealType = 3;
            } else {
                mealType = 4;
            }
            dailyFoodItem.setMealType(mealType);
            sqLiteContext.add(dailyFoodItem);
        }
        dailyFoodCursor.close();
    }

    public static void importOldUserDb(Context context,
                                       SQLiteContext sqLiteContext) {
        if (!existOldUserDb(context)) {
            return;
        }
        SQLiteOpenHelper oldDbOpenHelper = new OldDbOpenHelper(context, "store.db", null, 1);
        SQLiteDatabase sqLiteDatabase = oldDbOpenHelper.getReadableDatabase("OLD_DB_PASSPHRASE");
        // Food is imported before activity; each import closes its own cursor but leaves the
        // database open for the next one.
        importDailyFood(sqLiteDatabase, sqLiteContext);

        importDailyActivity(sqLiteDatabase, sqLiteContext);
        sqLiteDatabase.close();
        oldDbOpenHelper.close();
        // The file is deleted only after both imports and both closes return, so an exception
        // during import leaves it in place and the next call runs the import again.
        context.getDatabasePath("store.db").delete();
    }

    /**
     * Drops any fraction, prints the number as plain digits and parses them as yyyyMMddHHmmss in
     * the default time zone. On a parse failure it prints the stack trace and returns the current
     * time, so a bad row is stamped with the moment of import instead of being skipped.
     */
    private static Date parseOldDate(double num) {
        String numStr = Long.toString((long) Math.floor(num));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            return format.parse(numStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * Only opens store.db through SQLCipher; the empty onCreate and onUpgrade make no schema
     * changes, so the file's tables are read as they are.
     */
    private static class OldDbOpenHelper extends SQLiteOpenHelper {
        public OldDbOpenHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {

        }
    }
}
