/*
 * Runs a caller's function against an SQLiteContext inside one database transaction. commit()
 * marks the transaction successful only when the function returns true; otherwise its writes roll
 * back. An exception in the function is caught and rolled back, and only that case makes commit
 * return false.
 */
package com.mellania.calorieCal.db;

import net.sqlcipher.database.SQLiteDatabase;

public class SQLiteContextTransaction {

    @FunctionalInterface
    public interface TransactionFunction{
        boolean run( SQLiteContext db );
    }

    private TransactionFunction mFunction;
    private SQLiteContext mContext;

    public SQLiteContextTransaction( TransactionFunction function, SQLiteContext context ){
        this.mFunction = function;
        this.mContext = context;
    }

    /**
     * A function returning false still leaves commit returning true, with its changes rolled back.
     */
    public boolean commit(){

        boolean result = true;
        SQLiteDatabase sqLiteDatabase = mContext.getDatabase();
        boolean withInTransaction = sqLiteDatabase.inTransaction();

        sqLiteDatabase.beginTransaction();

        try{
            boolean runResult = mFunction.run( mContext );
            // Yields only when this transaction is nested inside an already open one.
            if( withInTransaction )
                sqLiteDatabase.yieldIfContendedSafely();

            if( runResult )
                sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e){
            result = false;
        }finally {
            sqLiteDatabase.endTransaction();
        }

        return result;

    }

}
