/*
 * Gives the app one access point to an SQLCipher-encrypted user database, with a read-only system
 * database copied from assets and attached under the alias "system". Each entity class is mapped
 * to its table, columns and primary key by an EntityConverter from ConverterRegistry, and add,
 * update, delete and query all go through that converter. Values are filtered to the table's real
 * columns before writes. Batch operations on several objects run inside one transaction, and
 * QueryBuilder gathers clauses before handing them to the private query method. getDatabase opens
 * and caches the connection lazily, so every operation goes through it.
 */
package com.mellania.calorieCal.db;

import android.content.ContentValues;
import android.content.Context;

import com.mellania.calorieCal.common.CCSettings;
import com.mellania.calorieCal.db.convert.ConverterRegistry;
import com.mellania.calorieCal.db.convert.EntityConverter;
import com.mellania.calorieCal.ui.base.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * All public operations obtain their connection through getDatabase(), which reopens it after
 * close().
 */
public class SQLiteContext {

    private static final String libraryDbName = "system.db";
    private static final String userDbName = "main.db";

    private ICalorieSQLiteOpenHelper mDBHelper;
    private Context mAppContext;
    private SQLiteDatabase mDatabase;
    private ConverterRegistry mConvertRegistry;

    /**
     * The native SQLCipher libraries are loaded before the open helper is built, since the helper
     * opens encrypted files. A suffix such as "u1" gives the file "u1_main.db"; a null or empty
     * suffix gives "main.db".
     */
    public SQLiteContext(String suffix) {

        mAppContext = MainApplication.getContext();

        SQLiteDatabase.loadLibs(mAppContext);
        String userDbFileName = ( suffix != null && !suffix.isEmpty()) ?
                suffix+"_" + userDbName : userDbName;
        mDBHelper = new ICalorieSQLiteOpenHelper(mAppContext, userDbFileName,
                "YOUR_DB_ENCRYPTION_KEY" );

        copySystemDbFromAssetsIfNeeded();
        mConvertRegistry = ConverterRegistry.getInstance();
    }

    /**
     * The asset copy is redone when the stored database version differs from the app version or
     * the file is missing. The version is saved only after a full copy, so a failed copy is
     * retried on the next construction; exceptions are printed and swallowed.
     */
    private void copySystemDbFromAssetsIfNeeded(){

        File dbToPath = new File(mAppContext.getFilesDir().getPath()+"/"+libraryDbName);
        String prevDbVersion = CCSettings.defaultSettings().getSystemDatabaseVersion();
        String curVersion = CCSettings.defaultSettings().getCurrentAppVersion();

        if( prevDbVersion != null && prevDbVersion.equals( curVersion ) && dbToPath.exists() )
            return;

        if( dbToPath.exists() )
            dbToPath.delete();

        FileOutputStream fos = null;
        InputStream assetsIS = null;

        try {

            fos = mAppContext.openFileOutput( libraryDbName, Context.MODE_PRIVATE );
            assetsIS = mAppContext.getAssets().open( libraryDbName );
            byte[] buffer = new byte[1024];

            int read;

            // Copies in 1024-byte chunks, writing only the bytes each read returned.
            while( ( read = assetsIS.read( buffer ) ) != -1 ){
                fos.write( buffer, 0 ,read );
            }

            fos.flush();

            fos.close();
            assetsIS.close();
            CCSettings.defaultSettings().setSystemDatabaseVersion(curVersion);

        }catch ( Exception e ){
            e.printStackTrace();
        }

    }

    /**
     * Resolves the table from the entity class, so callers pass only clauses. The returned
     * iterable owns the cursor and must be closed, which its get() and list() do by default.
     */
    private <T> QueryResultIterable<T> query(Class<T> cls, String[] columns, String selection,
                                             String[] selectionArgs, String groupBy, String having,
                                             String orderBy, String limit, boolean distinct ) {

        EntityConverter<T> converter = mConvertRegistry.getEntityConverter( cls );
        Cursor cursor = getDatabase().query( distinct, quoteTable(converter.getTableName() ), columns, selection, selectionArgs,
                groupBy, having, orderBy, limit );

        return new QueryResultIterable<T>( cursor, converter );
    }


    // 安全方式 防止表名为保留字
    private String quoteTable(String tableName) {
        // Example: "order" becomes "'order'".
        return "'"+tableName+"'";
    }

    // 移除不属于表字段的值
    private ContentValues removeNonColumnValues(ContentValues contentValues, Set<String> validColumns ){
        // The copy is filtered while the original is iterated, so entries are never removed from
        // the collection being walked.
        ContentValues filtered = new ContentValues( contentValues );

        Iterator<Map.Entry<String,Object>> i = contentValues.valueSet().iterator();
        while( i.hasNext() ){
            Map.Entry<String, Object> next = i.next();
            // Example: {name, calories, tmp} with table columns {name, calories} keeps only name
            // and calories.
            if( !validColumns.contains( next.getKey() ) ){
                filtered.remove( next.getKey() );
            }
        }

        return filtered;

    }

    /**
     * Returns false without touching the database when the values are empty or none of them names
     * a table column.
     */
    public boolean add( Class<?> objType, ContentValues contentValues, int conflictType ){
        if(contentValues.size() == 0){
            return false;
        }

        EntityConverter<?> converter = mConvertRegistry.getEntityConverter( objType );
        ContentValues fixed = removeNonColumnValues( contentValues, converter.getColumnNames() );
        if( fixed.size() == 0 ){
            return false;
        }

        long id = getDatabase().insertWithOnConflict( quoteTable( converter.getTableName() ), null, fixed, conflictType );
        // insertWithOnConflict reports failure as -1.
        return id != -1;

    }

    /**
     * CONFLICT_ABORT makes a constraint clash fail this insert.
     */
    public <T> boolean add ( T object ){
        return this.add( object, SQLiteDatabase.CONFLICT_ABORT );
    }

    public <T> boolean add ( T object, int conflictType ){
        EntityConverter converter = mConvertRegistry.getEntityConverter( object.getClass() );
        ContentValues values = new ContentValues();
        // The converter writes the object's fields into the values; a conversion that yields
        // nothing skips the insert.
        converter.toValues( object, values );
        if( values.size() == 0 ){
            return false;
        }

        return add( object.getClass(), values, conflictType );
    }

    /**
     * Every object is attempted even after one fails; the result is false if any insert failed. An
     * exception skips setTransactionSuccessful, so the whole batch rolls back.
     */
    public boolean add( Collection<?> objects ){
        boolean result = true;

        SQLiteDatabase db = getDatabase();
        boolean isInTransaction = db.inTransaction();
        db.beginTransaction();

        try{
            for( Object obj : objects ){
                if( !this.add( obj ) ){
                    result = false;
                }

                // Yields only when this call opened the outermost transaction; inside a caller's
                // transaction the caller keeps control.
                if( !isInTransaction ) {
                    db.yieldIfContendedSafely();
                }
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }

        return result;
    }

    public boolean add( Object...objects ){
        boolean result = true;

        SQLiteDatabase db = getDatabase();
        boolean isInTransaction = db.inTransaction();
        db.beginTransaction();

        try{
            for( Object obj : objects ){
                if( !this.add( obj ) ){
                    result = false;
                }

                if( !isInTransaction ) {
                    db.yieldIfContendedSafely();
                }
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * Synchronized with getDatabase so a connection is not closed while it is being opened; a
     * later operation opens it again.
     */
    public synchronized void close(){
        if( this.mDatabase != null ){
            mDatabase.close();
        }
    }

    /**
     * Matches on the converter's primary key and reports true only when at least one row was
     * deleted.
     */
    public boolean delete( Class<?> objType, long objId ){
        EntityConverter<?> converter = mConvertRegistry.getEntityConverter( objType );

        int result = getDatabase().delete( quoteTable(converter.getTableName()), converter.getPrimaryKeyName() + " = ?",
                new String[]{ String.valueOf( objId ) } );

        return result > 0;
    }

    /**
     * The result does not depend on how many rows matched; it is true whenever delete returns
     * normally.
     */
    public boolean delete( Class<?> objType, String whereCause, String ...whereArgs ){
        EntityConverter<?> converter = mConvertRegistry.getEntityConverter( objType );
        getDatabase().delete( quoteTable( converter.getTableName() ), whereCause, whereArgs );
        return true;
    }

    /**
     * An object whose id is null returns false. Otherwise it goes through the where-clause
     * overload, so the result is true whether or not a row matched.
     */
    public <T> boolean delete( T obj ){
        Class<?> objType = obj.getClass();
        EntityConverter converter = mConvertRegistry.getEntityConverter( objType );
        Long objId = converter.getId( obj );
        if( objId != null ){
            return this.delete( objType, converter.getPrimaryKeyName() + " = ?", String.valueOf( objId ) );
        }else
            return false;
    }

    /**
     * Same transaction pattern as the batch add: all objects attempted, false if any delete
     * returned false.
     */
    public boolean delete( Collection<?> objs ){
        boolean result = true;

        SQLiteDatabase db = getDatabase();
        boolean isInTransaction = db.inTransaction();
        db.beginTransaction();

        try{
            for( Object obj : objs ){
                if( !this.delete( obj ) ){
                    result = false;
                }

                if( !isInTransaction ) {
                    db.yieldIfContendedSafely();
                }
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }

        return result;
    }

    public boolean delete( Object...objs ){
        boolean result = true;

        SQLiteDatabase db = getDatabase();
        boolean withInTransaction = db.inTransaction();
        db.beginTransaction();

        try{
            for( Object obj : objs ){
                if( !this.delete( obj ) ){
                    result = false;
                }

                if( !withInTransaction ) {
                    db.yieldIfContendedSafely();
                }
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }

        return result;
    }

    @Override
    protected void finalize() throws Throwable{
        super.finalize();
        if( this.mDatabase != null ){
            mDatabase.close();
        }
    }

    /**
     * byId limits the query to one row and get() closes the cursor; null when no row has that id.
     */
    public <T> T get( Class<T> objType, long objId ){
        return query(objType).byId(objId).get();
    }

    /**
     * Reuses the cached connection only while it is open and writable. Each new connection
     * re-attaches the system database, because attachments belong to a connection, so its tables
     * stay reachable as system.<table>.
     */
    public synchronized SQLiteDatabase getDatabase(){

        if( this.mDatabase != null && this.mDatabase.isOpen() && !this.mDatabase.isReadOnly() )
            return mDatabase;

        this.mDatabase = this.mDBHelper.getWritableDatabase();
        mDBHelper.attachDatabase( mDatabase, mAppContext.getFilesDir().getPath()+"/"+libraryDbName, "system" );
        return mDatabase;
    }

    /**
     * For a rowid key the query unions the table's highest rowid with its sqlite_sequence counter
     * and keeps the larger; otherwise it takes the maximum of the key column. The first column of
     * the first row is read and raised to at least 2147483648: a maximum of 15 returns 2147483648,
     * while 3000000000 is returned unchanged.
     */
    public <T> long lastIdentify( Class<T> objType ){
        EntityConverter<?> converter = mConvertRegistry.getEntityConverter( objType );
        String tableName = converter.getTableName();
        String primaryKeyName = converter.getPrimaryKeyName();

        Cursor cursor;
        if( "rowid".equalsIgnoreCase( primaryKeyName) ){
            String sql = String.format("SELECT MAX(ROWID) AS seq FROM %s UNION SELECT seq FROM sqlite_sequence WHERE name = ? ORDER BY seq DESC LIMIT 1", tableName );
            cursor = getDatabase().rawQuery( sql, new String[]{ tableName } );
        }else{
            String sql = String.format( "SELECT MAX(%s) FROM %s", primaryKeyName, tableName );
            cursor = getDatabase().rawQuery( sql, null );
        }

        cursor.moveToNext();
        long seq = cursor.getLong( 0 );
        cursor.close();
        return seq < 2147483648L ? 2147483648L : seq;

    }

    /**
     * Each call gives a new builder with no clauses set.
     */
    public <T> QueryBuilder<T> query( Class<T> entityClass){
        return new QueryBuilder<>(entityClass, this);
    }

    /**
     * Nothing runs until commit() is called on the returned object.
     */
    public SQLiteContextTransaction transaction(SQLiteContextTransaction.TransactionFunction function){
        return new SQLiteContextTransaction( function, this );
    }

    /**
     * Writes only the columns the wrapper reports as changed, keyed by the entity's primary key. A
     * null id returns false, and so does an empty change set, through the size check below.
     */
    public <T> boolean update(SQLiteModificationWrapper<T> updateWrapper) {
        T obj = updateWrapper.getEntity();
        Class<?> objType = obj.getClass();
        EntityConverter converter = mConvertRegistry.getEntityConverter(objType);
        Long objId = converter.getId(obj);
        if (objId == null)
            return false;
        else {
            ContentValues valuesToUpdated = updateWrapper.finishAndGetChangedValues();
            return this.update(objType, valuesToUpdated, converter.getPrimaryKeyName() + " = ?", String.valueOf(objId));
        }
    }

    /**
     * Values are filtered to table columns first; true only when at least one row was updated.
     */
    public boolean update( Class<?> objType, ContentValues cv, Long objId ){
        if( cv.size() == 0 ){
            return false;
        }

        EntityConverter<?> converter = mConvertRegistry.getEntityConverter( objType );
        ContentValues fixedCv = removeNonColumnValues(cv, converter.getColumnNames());
        if(fixedCv.size() == 0 ){
            return false;
        }

        int result = getDatabase().update( quoteTable( converter.getTableName() ), fixedCv, converter.getPrimaryKeyName()
                + " = ?", new String[]{ String.valueOf( objId ) } );
        return result > 0;
    }

    /**
     * Unlike the id overload, the caller supplies the full where clause and its arguments.
     */
    public boolean update( Class<?> objType, ContentValues cv, String whereClause, String ...whereArgs ){

        if( cv.size() == 0 ){
            return false;
        }

        EntityConverter<?> converter = mConvertRegistry.getEntityConverter( objType );
        ContentValues fixedCv = removeNonColumnValues(cv, converter.getColumnNames());
        if( fixedCv.size() == 0 ){
            return false;
        }

        int result = getDatabase().update( quoteTable( converter.getTableName() ), fixedCv, whereClause, whereArgs );
        return result > 0;
    }

    /**
     * Setters return this so clauses chain; query(), get(), list() and getCursor() run the query.
     */
    public class QueryBuilder<T> {
        private final Class<T> mEntityClass;
        private final SQLiteContext mContext;

        private String[] mProjection;
        private String mSelection;
        private String[] mSelectionArgs;
        private String mGroup;
        private String mHaving;
        private String mOrder;
        private String mLimit = null;
        private String mOffset = null;
        private boolean mDistinct = false;

        QueryBuilder(Class<T> entityClass, SQLiteContext context) {
            mEntityClass = entityClass;
            mContext = context;
        }

        /**
         * Replaces any earlier where() selection and limits the result to one row.
         */
        public QueryBuilder<T> byId(long id) {
            mSelection = mContext.mConvertRegistry.getEntityConverter(mEntityClass).getPrimaryKeyName() + " = ?";
            mSelectionArgs = new String[]{String.valueOf(id)};
            limit(1);
            return this;
        }

        public QueryBuilder<T> distinct() {
            mDistinct = true;
            return this;
        }

        /**
         * Closes the cursor after reading the first row, or returns null when there are none.
         */
        public T get() {
            return query().get();
        }

        /**
         * The cursor is left open; the caller must close it.
         */
        public Cursor getCursor() {
            return query().getCursor();
        }

        public QueryBuilder<T> groupBy(String by) {
            mGroup = by;
            return this;
        }

        public QueryBuilder<T> having(String selection) {
            mHaving = selection;
            return this;
        }

        /**
         * Values below 1 are rejected.
         */
        public QueryBuilder<T> limit(int max) {
            if (max < 1) {
                throw new IllegalArgumentException("Limit must be greater or equal to 1");
            }

            mLimit = String.valueOf(max);
            return this;
        }

        public List<T> list() {
            return query().list();
        }

        /**
         * Values below 1 are rejected, so the smallest offset that can be set is 1.
         */
        public QueryBuilder<T> offset(int offset) {
            if (offset < 1) {
                throw new IllegalArgumentException("Offset must be greater or equal to 1");
            }

            mOffset = String.valueOf(offset);

            return this;
        }

        public QueryBuilder<T> orderBy(String orderBy) {
            mOrder = orderBy;
            return this;
        }

        /**
         * Uses SQLite's "offset,limit" form. Example: offset 20 and limit 10 become "20,10";
         * offset 20 alone becomes "20,9223372036854775807", which has no practical limit.
         */
        public QueryResultIterable<T> query() {
            if (mLimit != null && mOffset != null) {
                mLimit = String.format("%s,%s", mOffset, mLimit);
            } else if (mOffset != null) {
                mLimit = String.format("%s,%d", mOffset, Long.MAX_VALUE);
            }

            return mContext.query(mEntityClass, mProjection, mSelection, mSelectionArgs, mGroup, mHaving, mOrder, mLimit, mDistinct);
        }

        /**
         * Replaces any earlier selection, including one set by byId; the limit from byId stays.
         */
        public QueryBuilder<T> where(String selection, String... selectionArgs) {
            mSelection = selection;
            mSelectionArgs = selectionArgs;
            return this;
        }

        /**
         * A null projection, the default, makes the query select every column.
         */
        public QueryBuilder<T> withProjection(String... projection) {
            mProjection = projection;
            return this;
        }
    }


}
