/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase of SQLCipher for Android
 * (net.zetetic:android-database-sqlcipher). The library's native code needs Android's bionic libc
 * and cannot load on a JVM, so this class hands every call on to the platform's
 * android.database.sqlite.SQLiteDatabase (real SQLite under Robolectric).
 *
 * Keys cannot be applied: plain SQLite has no encryption, so the databases are plain files. The
 * key given to SQLiteOpenHelper.getWritableDatabase/getReadableDatabase is ignored, and the
 * SQLCipher-only "KEY '...'" clause of an ATTACH statement is dropped before the statement runs.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;

import net.sqlcipher.Cursor;
import net.sqlcipher.CursorWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    public static final int CONFLICT_ROLLBACK = android.database.sqlite.SQLiteDatabase.CONFLICT_ROLLBACK;
    public static final int CONFLICT_ABORT = android.database.sqlite.SQLiteDatabase.CONFLICT_ABORT;
    public static final int CONFLICT_FAIL = android.database.sqlite.SQLiteDatabase.CONFLICT_FAIL;
    public static final int CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE;
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;
    public static final int CONFLICT_NONE = android.database.sqlite.SQLiteDatabase.CONFLICT_NONE;

    /** "ATTACH ... AS x KEY 'secret'" : group 1 is the statement without its key clause. */
    private static final Pattern ATTACH_WITH_KEY = Pattern.compile(
            "^(\\s*ATTACH\\s.*?)\\s+KEY\\s+'(?:[^']|'')*'\\s*;?\\s*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Only the library's type: the stand-in opens its databases with the platform's own cursors,
     * so a factory passed to SQLiteOpenHelper (the callers pass null) is not used.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase mDb;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        mDb = db;
    }

    /** The library loads its native code here; plain SQLite needs nothing loaded. */
    public static synchronized void loadLibs(Context context) {
    }

    android.database.sqlite.SQLiteDatabase getPlatformDatabase() {
        return mDb;
    }

    public void execSQL(String sql) {
        Matcher m = ATTACH_WITH_KEY.matcher(sql);
        if (m.matches()) {
            // plain SQLite knows no key clause; the attached file is opened unencrypted
            sql = m.group(1);
        }
        mDb.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new CursorWrapper(mDb.rawQuery(sql, selectionArgs));
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy,
                        String limit) {
        return new CursorWrapper(mDb.query(distinct, table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return new CursorWrapper(mDb.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy));
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues,
                                     int conflictAlgorithm) {
        return mDb.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDb.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDb.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDb.endTransaction();
    }

    public boolean inTransaction() {
        return mDb.inTransaction();
    }

    public boolean yieldIfContendedSafely() {
        return mDb.yieldIfContendedSafely();
    }

    public boolean isOpen() {
        return mDb.isOpen();
    }

    public boolean isReadOnly() {
        return mDb.isReadOnly();
    }

    public void close() {
        mDb.close();
    }
}
