package com.mellania.calorieCal.service.api.user;

import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.android.volley.Response;

/**
 * Volley success listener that forwards the response string, the request type and the caller's
 * listener to the manager instance that made the request.
 */
final class UserResultResponseListener implements Response.Listener {
    private final int type;
    private final Object manager;
    private final Object listener;

    private final void invoke(Object obj) {
        ((CCUserManager) manager)._lambda$_com_mellania_calorieCal_service_api_user_CCUserManager_lambda$5(type,
            (CCAPIListener) listener, (String) obj);
    }

    public UserResultResponseListener(int i, Object obj, Object obj2) {
        type = i;
        manager = obj;
        listener = obj2;
    }

    @Override
    public final void onResponse(Object obj) {
        invoke(obj);
    }
}
