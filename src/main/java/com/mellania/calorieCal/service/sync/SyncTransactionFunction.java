/*
 * Carries a SyncResponse and an outer SQLiteContext into a database transaction. When the
 * transaction runs, run receives the transaction's own context. It hands all three to a SyncUtil
 * method and returns that method's boolean. Both stored objects are cast only at that point, so
 * wrong types surface inside the transaction.
 */
package com.mellania.calorieCal.service.sync;

import com.mellania.calorieCal.db.SQLiteContext;
import com.mellania.calorieCal.db.SQLiteContextTransaction;
import com.mellania.calorieCal.models.logic.sync.SyncResponse;

final class SyncTransactionFunction implements SQLiteContextTransaction.TransactionFunction {

    final private Object response;
    final private Object outerContext;

    @Override
    public final boolean run(SQLiteContext context) {
        return this.runTransaction(context);
    }

    private final boolean runTransaction(SQLiteContext context) {
        // The outer context and the transaction context are passed separately, so the callee can
        // tell the two apart.
        return SyncUtil._lambda$_com_mellania_calorieCal_service_sync_SyncUtil_lambda$1((SyncResponse) response,
                (SQLiteContext) outerContext, context);
    }

    public SyncTransactionFunction(Object obj, Object obj2) {
        this.response = obj;
        this.outerContext = obj2;
    }
}
