/*
 * Forwards a successful Volley response, with the index given at construction, to a SyncService
 * method. At call time the service object is cast to SyncService and the response to String, so
 * other types fail only then.
 */
package com.mellania.calorieCal.service.sync;

import com.android.volley.Response;

final class SyncResponseListener implements Response.Listener {

    final private int index;
    final private Object service;

    @Override
    public final void onResponse(Object response) {
        this.handleResponse(response);
    }

    private final void handleResponse(Object response) {
        ((SyncService) this.service)._lambda$_com_mellania_calorieCal_service_sync_SyncService_lambda$1(this.index, (String) response);
    }

    public SyncResponseListener(int index, Object service) {
        this.index = index;
        this.service = service;
    }
}
