package com.mellania.calorieCal.service.api.user;

import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.android.volley.Response;

/**
 * Success listener that casts the Volley response to String and passes it, with the caller's
 * listener, to a static manager handler.
 */
final class UserStringResponseListener implements Response.Listener {
    private final Object listener;

    private final void invoke(Object obj) {
        CCUserManager._lambda$_com_mellania_calorieCal_service_api_user_CCUserManager_lambda$3((CCAPIListener) listener,
            (String) obj);
    }

    public UserStringResponseListener(Object obj) {
        listener = obj;
    }

    @Override
    public final void onResponse(Object obj) {
        invoke(obj);
    }
}
