/*
 * Stand-in for net.sqlcipher.Cursor of SQLCipher for Android (net.zetetic:android-database-sqlcipher),
 * whose native library cannot load on a JVM. Same shape as the library's interface: an
 * android.database.Cursor, which the platform cursors handed on by the stand-in SQLiteDatabase are.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
