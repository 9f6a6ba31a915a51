/*
 * Carries a SyncResponse and an outer SQLiteContext into a database transaction. When the
 * transaction runs, run receives the transaction's own context. It applies the response to the
 * outer context through SyncUtil.synchronizeToDatabase, whose own transaction nests in this one,
 * so a failure there rolls this one back too. Both stored objects are cast only at that point, so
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
        // The changes are written through the outer context, as synchronizeToDatabase does.
        SyncUtil.synchronizeToDatabase((SQLiteContext) outerContext, (SyncResponse) response);
        return true;
    }

    public SyncTransactionFunction(Object response, Object outerContext) {
        this.response = response;
        this.outerContext = outerContext;
    }
}
