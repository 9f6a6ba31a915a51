/*
 * Sends a request data item to the watch over the shared DataSource client. init must store a
 * context before sendRequest is called, otherwise sendRequest throws IllegalStateException.
 */
package com.mellania.calorieCal.coms;

import android.content.Context;

import com.mellania.calorieCal.DataSource;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * 用于从手机向手表发送请求数据
 */

public class ComUtils {
    private static final String REQUEST = "/request";
    private static Context context;

    public static void init(Context con){
        if(con == null){
            throw new IllegalArgumentException("Cannot be null");
        }
        context = con;
    }
    public static void sendRequest() {
        if(context == null){
            throw new IllegalStateException("Must init first");
        }
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create(REQUEST);
        // The current time makes every request's data differ, so a repeat request still counts as
        // a changed item on the watch side.
        putDataMapReq.getDataMap().putLong("time", System.currentTimeMillis());
        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
        // The pending result is not awaited; the put is sent in the background and its outcome is
        // not checked.
        Wearable.DataApi.putDataItem(DataSource.getInstance(context).getmGoogleApiClient(),
                putDataReq);
    }
}
