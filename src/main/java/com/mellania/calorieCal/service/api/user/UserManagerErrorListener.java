/*
 * Adapts a CCAPIListener to Volley's Response.ErrorListener. The constructor keeps the listener,
 * and each onErrorResponse hands it and the VolleyError to the static CCUserManager method ending
 * in lambda$10.
 */
package com.mellania.calorieCal.service.api.user;

import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class UserManagerErrorListener implements Response.ErrorListener {
    private final Object listener;

    private final void invoke(VolleyError error) {
        // The cast runs per error, so a non-CCAPIListener constructor argument only throws
        // ClassCastException once an error is delivered.
        CCUserManager._lambda$_com_mellania_calorieCal_service_api_user_CCUserManager_lambda$10((CCAPIListener) listener, error);
    }

    public UserManagerErrorListener(Object listener) {
        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        invoke(error);
    }
}
