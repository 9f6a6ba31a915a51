/*
 * Routes a Volley success reply to an instance method of a given CCUserManager. The constructor
 * keeps the manager and a CCAPIListener, and onResponse passes that listener and the reply, cast
 * to String, to the manager's method ending in lambda$9.
 */
package com.mellania.calorieCal.service.api.user;

import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.android.volley.Response;

final class UserManagerResponseListener implements Response.Listener {
    private final Object manager;
    private final Object listener;

    /**
     * Both casts run for each reply: because Response.Listener is used raw, a reply that is not a
     * String throws ClassCastException here and is not caught at compile time.
     */
    private final void invoke(Object response) {
        ((CCUserManager) manager)._lambda$_com_mellania_calorieCal_service_api_user_CCUserManager_lambda$9(
            (CCAPIListener) listener, (String) response);
    }

    public UserManagerResponseListener(Object manager, Object listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object response) {
        invoke(response);
    }
}
