package com.mellania.calorieCal.db;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Opens the older version's food library (food.db: tables FoodCategory, Food, Brand, Exercise).
 * The library ships as the asset of the same name, copied into the databases folder the first
 * time; it is only read.
 */
public class FoodDbHelper extends SQLiteOpenHelper {

    public FoodDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, name, factory, version);
        copyFromAssetsIfMissing(context, name);
    }

    private static void copyFromAssetsIfMissing(Context context, String name) {
        File target = context.getDatabasePath(name);
        if (target.exists()) {
            return;
        }
        target.getParentFile().mkdirs();
        try {
            InputStream in = context.getAssets().open(name);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            // A partial copy is removed, so the next start tries again.
            Log.e("FoodDbHelper", "copying " + name + " failed", e);
            target.delete();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
