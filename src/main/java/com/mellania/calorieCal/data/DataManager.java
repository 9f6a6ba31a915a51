/*
 * Reads and writes the older version's user records, turning stored rows into record objects and
 * objects into rows. Every call goes to the store held by the application object, so that store
 * must be open first. Reads of daily foods and sports are limited to the shown day by the addtime
 * range that shownDay builds from GetFotmatDataUtils.currentDate. New rows are stamped with the
 * current clock instead. Updates and deletes find their row by id.
 */
package com.mellania.calorieCal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.domain.DietRecord;
import com.mellania.calorieCal.domain.FoodBean;
import com.mellania.calorieCal.domain.FoodRecord;
import com.mellania.calorieCal.domain.SportRecord;
import com.mellania.calorieCal.domain.WeightRecord;
import com.mellania.calorieCal.util.GetFotmatDataUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Records of the older version in its user store: foods eaten and sports done on the day the home
 * screen shows (GetFotmatDataUtils.currentDate), and the body data of the guide. It works on the
 * store the application opens under the given name (IcalorieApplication.storeDb, tables of
 * db.StoreDbHelper). The store keeps kJ; the records hand out kcal, as the older screens show them.
 */
public class DataManager {
    /**
     * Divisor from kJ to kcal, e.g. 836.8 kJ / 4.184 = 200 kcal.
     */
    private static final double KJ_PER_KCAL = 4.184;
    private final Context context;

    public DataManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
    }

    /**
     * Looked up on each call, so the application's storeDb must already be open when any method
     * here runs.
     */
    private SQLiteDatabase db() {
        return ((IcalorieApplication) context.getApplicationContext()).storeDb;
    }

    /**
     * Local time as the number yyyyMMddHHmmss, the form addtime is kept in.
     */
    private static long timeNumber(Date date) {
        // Locale.US keeps the digits plain ASCII so that Long.parseLong can read them. The
        // 14-digit value fits easily in a long.
        return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date));
    }

    /**
     * First and last second of the shown day, e.g. 20160503000000 and 20160503235959.
     */
    private static String[] shownDay() {
        // Dividing by 1000000 drops the six HHmmss digits and leaves the day number. Multiplied
        // back, that number is the day's midnight, and adding 235959 gives 23:59:59. The bounds go
        // to BETWEEN, which includes both ends.
        long day = timeNumber(GetFotmatDataUtils.currentDate) / 1000000;
        return new String[]{String.valueOf(day * 1000000), String.valueOf(day * 1000000 + 235959)};
    }

    public List<FoodRecord> getFoodRecords() {
        List<FoodRecord> records = new ArrayList<FoodRecord>();
        Cursor c = db().rawQuery("SELECT id, foodid, name, quantity, unitname, energyperunit FROM DailyFood"
                + " WHERE addtime BETWEEN ? AND ? ORDER BY addtime", shownDay());
        while (c.moveToNext()) {
            FoodRecord r = new FoodRecord();
            r.id = c.getLong(0);
            r.foodId = c.getLong(1);
            r.name = c.getString(2);
            // For rows written by addFoodRecord, quantity is in grams. calories below is per gram:
            // e.g. 418.4 kJ per 100 g gives 418.4 / 4.184 / 100 = 1 kcal per g.
            r.amount = c.getDouble(3);
            r.unit = c.getString(4);
            // kJ per 100 g to kcal per g
            r.calories = c.getDouble(5) / KJ_PER_KCAL / 100;
            records.add(r);
        }
        c.close();
        return records;
    }

    public List<SportRecord> getSportRecords() {
        List<SportRecord> records = new ArrayList<SportRecord>();
        Cursor c = db().rawQuery("SELECT id, name, duration, energy FROM DailyActivity"
                + " WHERE addtime BETWEEN ? AND ? ORDER BY addtime", shownDay());
        while (c.moveToNext()) {
            SportRecord r = new SportRecord();
            r.id = c.getLong(0);
            r.name = c.getString(1);
            r.minutes = c.getDouble(2);
            // Sport energy is the record's total, as updateSportMinutes scales it with the
            // minutes, so only the kJ-to-kcal step applies: 836.8 kJ becomes 200 kcal.
            r.calories = c.getDouble(3) / KJ_PER_KCAL;
            records.add(r);
        }
        c.close();
        return records;
    }

    /**
     * Newest first, so the first record is the latest guide entry.
     */
    public List<DietRecord> getDietRecords() {
        List<DietRecord> records = new ArrayList<DietRecord>();
        Cursor c = db().rawQuery("SELECT id, height, birthYear, gender FROM DietRecord ORDER BY id DESC", null);
        while (c.moveToNext()) {
            DietRecord r = new DietRecord();
            r.id = c.getLong(0);
            r.height = c.getDouble(1);
            r.birthYear = c.getInt(2);
            r.gender = c.getInt(3);
            records.add(r);
        }
        c.close();
        return records;
    }

    /**
     * Newest first.
     */
    public List<WeightRecord> getWeightRecords() {
        List<WeightRecord> records = new ArrayList<WeightRecord>();
        Cursor c = db().rawQuery("SELECT id, weight FROM WeightRecord ORDER BY id DESC", null);
        while (c.moveToNext()) {
            WeightRecord r = new WeightRecord();
            r.id = c.getLong(0);
            r.weight = c.getDouble(1);
            records.add(r);
        }
        c.close();
        return records;
    }

    public void addDietRecord(DietRecord record) {
        ContentValues values = new ContentValues();
        values.put("height", record.height);
        values.put("birthYear", record.birthYear);
        values.put("gender", record.gender);
        values.put("addtime", timeNumber(new Date()));
        // insertWithOnConflict returns the new row's id, which is written back into the record. If
        // the insert fails, the library reports -1 instead.
        record.id = db().insertWithOnConflict("DietRecord", null, values, SQLiteDatabase.CONFLICT_NONE);
    }

    public void addWeightRecord(WeightRecord record) {
        ContentValues values = new ContentValues();
        values.put("weight", record.weight);
        values.put("addtime", timeNumber(new Date()));
        record.id = db().insertWithOnConflict("WeightRecord", null, values, SQLiteDatabase.CONFLICT_NONE);
    }

    /**
     * Stores grams of a library food as eaten now.
     */
    public void addFoodRecord(FoodBean food, double grams) {
        ContentValues values = new ContentValues();
        values.put("foodid", food.foodId);
        values.put("name", food.name);
        // energyPerUnit arrives as text from the food library and must hold a number.
        // Double.parseDouble throws on anything else, and it runs before any row is written.
        values.put("energyperunit", Double.parseDouble(food.energyPerUnit));
        values.put("quantity", grams);
        values.put("addtime", timeNumber(new Date()));
        // The unit fields describe a unit of one gram, so quantity counts grams.
        values.put("unitid", 0);
        values.put("unitname", "克");
        values.put("unitamount", 1);
        values.put("uniticon", "g");
        values.put("isliquid", food.isLiquid);
        db().insertWithOnConflict("DailyFood", null, values, SQLiteDatabase.CONFLICT_NONE);
    }

    /**
     * Only quantity changes. An id with no row updates nothing.
     */
    public void updateFoodAmount(long id, double amount) {
        ContentValues values = new ContentValues();
        values.put("quantity", amount);
        db().update("DailyFood", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The energy changes in step with the minutes.
     */
    public void updateSportMinutes(long id, double minutes) {
        String[] args = new String[]{String.valueOf(id)};
        // Energy is rescaled by the ratio of new to old minutes: 300 kJ over 30 minutes set to 45
        // minutes becomes 300 × 45 / 30 = 450 kJ. A stored duration of 0 gives no ratio, so only
        // the minutes change then. An id with no row changes nothing.
        Cursor c = db().rawQuery("SELECT energy, duration FROM DailyActivity WHERE id = ?", args);
        if (c.moveToNext()) {
            double energy = c.getDouble(0);
            double duration = c.getDouble(1);
            ContentValues values = new ContentValues();
            values.put("duration", minutes);
            if (duration > 0) {
                values.put("energy", energy * minutes / duration);
            }
            db().update("DailyActivity", values, "id = ?", args);
        }
        c.close();
    }

    public void deleteFoodRecord(long id) {
        // An id with no row deletes nothing and raises no error; the same holds for
        // deleteSportRecord.
        db().delete("DailyFood", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteSportRecord(long id) {
        db().delete("DailyActivity", "id = ?", new String[]{String.valueOf(id)});
    }
}
