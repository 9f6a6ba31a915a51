/*
 * Adapts a CCAPIListener to a Volley success callback. Each reply, cast to String, is handed with
 * the listener to the static CCUserManager method ending in lambda$3.
 */
package com.mellania.calorieCal.service.api.user;

import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.android.volley.Response;

final class UserStringResponseListener implements Response.Listener {
    private final Object listener;

    private final void invoke(Object response) {
        // Raw Response.Listener: a reply that is not a String throws ClassCastException here.
        CCUserManager._lambda$_com_mellania_calorieCal_service_api_user_CCUserManager_lambda$3((CCAPIListener) listener,
            (String) response);
    }

    public UserStringResponseListener(Object listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object response) {
        invoke(response);
    }
}
