// Stand-in for com.meiqia.meiqiasdk.util.MQConfig (Meiqia chat SDK, not served here).
// No real customer-chat service is contacted. init() gives this install's client id
// (made once and kept in the app's preferences, as the SDK keeps the id the service allots)
// to onSuccess, on the main looper after init() has returned.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.uilimageloader.UILImageLoader;

import java.util.UUID;

public class MQConfig {
    public static void init(Context context, String appKey, UILImageLoader imageLoader, final OnInitCallback callback) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("meiqia_sdk_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", id).apply();
        }
        final String clientId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(clientId);
            }
        });
    }
}
