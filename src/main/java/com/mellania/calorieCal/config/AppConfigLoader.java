package com.mellania.calorieCal.config;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Start-up set-up of the older version, run before its databases are opened: it loads the
 * SQLCipher libraries that the store and food databases need.
 */
public class AppConfigLoader {
    private final Context context;

    public AppConfigLoader(Context context) {
        this.context = context;
    }

    public void load() {
        SQLiteDatabase.loadLibs(context);
    }
}
