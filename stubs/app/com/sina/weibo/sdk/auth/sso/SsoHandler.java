// Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler (Weibo SDK, not served here).
// No real sign-in service (Weibo) is contacted.
// authorize() plays the Weibo client's part: the account signed in on this device (a uid made
// once and kept in this install's preferences) approves at once, and the listener's onComplete
// gets, on the main looper after authorize() has returned, a Bundle with a fresh access token
// and refresh token, that uid and expires_in. Nothing is started, so authorizeCallBack has no
// result to read.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.security.SecureRandom;
import java.util.UUID;

public class SsoHandler {
    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

    private final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("uid", deviceUid());
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private String deviceUid() {
        SharedPreferences prefs = activity.getApplicationContext()
                .getSharedPreferences("weibo_sdk_standin", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + (long) (new SecureRandom().nextDouble() * 9000000000L));
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
