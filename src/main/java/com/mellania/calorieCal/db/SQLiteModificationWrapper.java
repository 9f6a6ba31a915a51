/*
 * Tracks which database columns of an entity change while it is being edited. The constructor
 * snapshots the converter's values, and later calls convert the entity again and keep only columns
 * that differ from that snapshot. finishAndGetChangedValues fixes the result after its first call,
 * and SQLiteContext.update uses it to write only the changed columns.
 */
package com.mellania.calorieCal.db;

import android.content.ContentValues;

import com.mellania.calorieCal.db.convert.ConverterRegistry;
import com.mellania.calorieCal.db.convert.EntityConverter;

public class SQLiteModificationWrapper<T> {
    /**
     * Set by finishAndGetChangedValues; once true, both getters return the same cached values.
     */
    private boolean finished;
    private Class<T> mClass;
    private EntityConverter<T> mConverter;
    private ContentValues mPreModifyValues; //添加时的Value
    private ContentValues mAfterModifyValues; // 最后的Value
    private T mTobeModifyInstance;

    @SuppressWarnings("unchecked")
    public SQLiteModificationWrapper(T instance){
        mClass = (Class<T>)instance.getClass();
        mConverter = ConverterRegistry.getInstance().getEntityConverter( mClass );
        mPreModifyValues = new ContentValues();
        // Snapshot taken now; changes made to the instance before this line count as unchanged.
        mConverter.toValues( instance, mPreModifyValues );
        finished = false;
        mTobeModifyInstance = instance;
    }

    /**
     * Synchronized so the result is computed once; later calls, and getChangedValues, return that
     * same object.
     */
    public synchronized ContentValues finishAndGetChangedValues(){

        if(this.finished){
            return mAfterModifyValues;
        }

        ContentValues newValues = new ContentValues();
        mConverter.toValues( this.mTobeModifyInstance, newValues );
        mAfterModifyValues = new ContentValues(newValues); // Makes a copy.

        for( EntityConverter.SQLiteColumn column : mConverter.getColumns() ){
            Object oldObj = mPreModifyValues.get( column.name );
            Object newObj = newValues.get( column.name );
            // A column whose new value is null is dropped rather than written as NULL. Example:
            // calories 100 to 120 is kept; name "a" to "a" is dropped.
            if( newObj == null ){
                mAfterModifyValues.remove( column.name );
            }else if( oldObj != null && oldObj.equals(newObj) ){
                mAfterModifyValues.remove(column.name); //值相同的时候不需要更新了 直接移除
            }
        }

        this.finished=true;

        return mAfterModifyValues;

    }

    /**
     * Dynamic value (Unstable). A change of the fields in the object can affect the value of this function.
     * Copy the return value if you want to a value to remain unchanged.
     * For a more static value, see {@link SQLiteModificationWrapper#finishAndGetChangedValues()}
     *
     * @return A ContentValues
     */
    public ContentValues getChangedValues(){
        if(this.finished){
            return mAfterModifyValues;
        }

        ContentValues newValues = new ContentValues();
        mConverter.toValues( this.mTobeModifyInstance, newValues ); // Get newValues;

        ContentValues cv = new ContentValues( newValues );
        for( EntityConverter.SQLiteColumn column : mConverter.getColumns() ){
            Object pObj = mPreModifyValues.get( column.name );
            Object nObj = newValues.get( column.name );
            // Unlike finishAndGetChangedValues, a column that changed from a value to null is
            // kept; it is dropped only when both values are null or equal.
            if( pObj == null ? nObj == null : pObj.equals(nObj) ){
                cv.remove(column.name);
            }

        }

        return cv;

    }

    public T getEntity(){
        return mTobeModifyInstance;
    }


}
