/*
 * Registers the device for push notifications by passing the given context to XGPushManager.
 */
package com.mellania.calorieCal.service.pushNotification;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;

public class CCPushService {
    public static void registerApp(Context context) {
        XGPushManager.registerPush(context);
    }
}
