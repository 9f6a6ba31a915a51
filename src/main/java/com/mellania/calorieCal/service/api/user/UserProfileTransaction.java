/*
 * Adapts a CCUserProfileItem to SQLiteContextTransaction.TransactionFunction. The constructor
 * stores the item, and run passes it with the transaction's SQLiteContext to a static
 * CCUserManager method, returning that method's boolean.
 */
package com.mellania.calorieCal.service.api.user;

import com.mellania.calorieCal.db.SQLiteContext;
import com.mellania.calorieCal.db.SQLiteContextTransaction;
import com.mellania.calorieCal.models.logic.userAccount.CCUserProfileItem;

final class UserProfileTransaction implements SQLiteContextTransaction.TransactionFunction {
    private final Object profileItem;

    private final boolean invoke(SQLiteContext context) {
        // The field is typed Object, so the cast only happens here: a constructor argument that is
        // not a CCUserProfileItem fails with ClassCastException when run is called.
        return CCUserManager._lambda$_com_mellania_calorieCal_service_api_user_CCUserManager_lambda$2((CCUserProfileItem) profileItem, context);
    }

    public UserProfileTransaction(Object profileItem) {
        this.profileItem = profileItem;
    }

    @Override
    public final boolean run(SQLiteContext context) {
        return invoke(context);
    }
}
