/*
 * Routes a Volley success reply to an instance method of a given CCUserManager, together with an
 * int fixed at construction. onResponse passes that int, the stored CCAPIListener and the reply,
 * cast to String, to the manager's method ending in lambda$7.
 */
package com.mellania.calorieCal.service.api.user;

import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.android.volley.Response;

final class UserProgressResponseListener implements Response.Listener {
    /**
     * Captured once and passed unchanged on every reply; this class does nothing else with it.
     */
    private final int type;
    private final Object manager;
    private final Object listener;

    private final void invoke(Object response) {
        ((CCUserManager) manager)._lambda$_com_mellania_calorieCal_service_api_user_CCUserManager_lambda$7(type,
            (CCAPIListener) listener, (String) response);
    }

    public UserProgressResponseListener(int type, Object manager, Object listener) {
        this.type = type;
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object response) {
        invoke(response);
    }
}
