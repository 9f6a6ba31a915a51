/*
 * Base for the data managers: both accessors look up CCUserManager's database context on every
 * call. Subclasses therefore need not store a context, and they always use the one that manager
 * holds at the time of the call.
 */
package com.mellania.calorieCal.service.data;

import com.mellania.calorieCal.db.SQLiteContext;
import com.mellania.calorieCal.service.api.user.CCUserManager;

import net.sqlcipher.database.SQLiteDatabase;

public class CCBaseDataManager {
    protected synchronized SQLiteDatabase getDB() {
        return getDbContext().getDatabase();
    }

    protected synchronized SQLiteContext getDbContext() {
        return CCUserManager.defaultManager().getDbContext();
    }
}
