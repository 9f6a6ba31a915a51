/*
 * Forwards a Volley error to a SyncService method, passing along the index given at construction.
 * The stored object is cast to SyncService only when an error arrives, so any other type fails
 * then.
 */
package com.mellania.calorieCal.service.sync;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SyncErrorListener implements Response.ErrorListener {

    final private int index;
    final private Object service;

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Delegates at once, so the caller's thread runs the service callback.
        this.handleError(error);
    }

    private final void handleError(VolleyError volleyError) {
        ((SyncService) this.service)._lambda$_com_mellania_calorieCal_service_sync_SyncService_lambda$2(this.index, volleyError);
    }

    public SyncErrorListener(int index, Object service) {
        this.index = index;
        this.service = service;
    }
}
