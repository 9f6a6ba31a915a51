package com.mellania.calorieCal.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Opens the older version's user store (store.db) and creates its tables: the foods eaten and
 * sports done (DailyFood, DailyActivity, the tables util.OldDbImportHelper later moves into the main
 * version's database) and the body data of the guide (DietRecord, WeightRecord). Energies are kJ
 * (per 100 g for a food), durations are minutes, and addtime is the local time as the number
 * yyyyMMddHHmmss.
 */
public class StoreDbHelper extends SQLiteOpenHelper {

    public StoreDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                         int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DailyFood (id INTEGER PRIMARY KEY AUTOINCREMENT, foodid INTEGER,"
                + " name TEXT, energyperunit REAL, quantity REAL, addtime INTEGER, unitid INTEGER,"
                + " unitname TEXT, unitamount REAL, uniticon TEXT, isliquid INTEGER)");
        db.execSQL("CREATE TABLE DailyActivity (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " activityId INTEGER, name TEXT, energy REAL, addtime INTEGER, duration REAL,"
                + " unitName TEXT, unitIcon TEXT)");
        db.execSQL("CREATE TABLE DietRecord (id INTEGER PRIMARY KEY AUTOINCREMENT, height REAL,"
                + " birthYear INTEGER, gender INTEGER, addtime INTEGER)");
        db.execSQL("CREATE TABLE WeightRecord (id INTEGER PRIMARY KEY AUTOINCREMENT, weight REAL,"
                + " addtime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
