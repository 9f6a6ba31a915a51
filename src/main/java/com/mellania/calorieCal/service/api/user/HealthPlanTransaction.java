/*
 * Adapts a CCHealthPlanItem to SQLiteContextTransaction.TransactionFunction. The constructor
 * stores the item, and run passes it with the transaction's SQLiteContext to a static
 * CCUserManager method, returning that method's boolean.
 */
package com.mellania.calorieCal.service.api.user;

import com.mellania.calorieCal.db.SQLiteContext;
import com.mellania.calorieCal.db.SQLiteContextTransaction;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;

final class HealthPlanTransaction implements SQLiteContextTransaction.TransactionFunction {
    private final Object healthPlanItem;

    private final boolean invoke(SQLiteContext context) {
        // The field is typed Object, so the cast only happens here: a constructor argument that is
        // not a CCHealthPlanItem fails with ClassCastException when run is called, not at
        // construction.
        return CCUserManager._lambda$_com_mellania_calorieCal_service_api_user_CCUserManager_lambda$1((CCHealthPlanItem) healthPlanItem, context);
    }

    public HealthPlanTransaction(Object healthPlanItem) {
        this.healthPlanItem = healthPlanItem;
    }

    @Override
    public final boolean run(SQLiteContext context) {
        return invoke(context);
    }
}
