/*
 * Stand-in for net.sqlcipher.CursorWrapper of SQLCipher for Android
 * (net.zetetic:android-database-sqlcipher). It wraps any android.database.Cursor (the stand-in
 * SQLiteDatabase hands out platform SQLite cursors) and presents it as a net.sqlcipher.Cursor.
 */
package net.sqlcipher;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
