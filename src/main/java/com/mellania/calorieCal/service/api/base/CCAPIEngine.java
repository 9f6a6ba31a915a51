/*
 * Process-wide entry point that wraps descriptors in APIRequest objects and queues them on a
 * single Volley RequestQueue. The singleton takes its Context from MainApplication on first use
 * and builds the queue from the application context.
 */
package com.mellania.calorieCal.service.api.base;

import android.content.Context;

import com.mellania.calorieCal.ui.base.MainApplication;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class CCAPIEngine {
    private static CCAPIEngine mInstance;
    private static Context mCtx;
    private RequestQueue mRequestQueue;

    private CCAPIEngine() {
        mCtx = MainApplication.getContext();
        mRequestQueue = getRequestQueue();
    }

    /**
     * RequestQueue.add returns the request passed in, so the public overload can cast the result
     * back to APIRequest.
     */
    private <T> Request<T> addToRequestQueue(Request<T> req) {
        return getRequestQueue().add(req);
    }

    /**
     * Synchronized so that concurrent first calls create only one engine.
     */
    public static synchronized CCAPIEngine getInstance() {
        if (mInstance == null) {
            mInstance = new CCAPIEngine();
        }
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }

    // region Public
    public APIRequest addToRequestQueue(CCAPIDescriptor descriptor) {
        APIRequest request = new APIRequest(getContext(), descriptor);
        return (APIRequest) addToRequestQueue(request);
    }

    public Context getContext() {
        return mCtx;
    }
    // endregion
}
