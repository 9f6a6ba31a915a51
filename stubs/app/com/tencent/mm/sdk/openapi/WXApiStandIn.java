// Part of the stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here).
// No real sign-in service (WeChat) is contacted.
// sendReq plays WeChat's part for an auth request: the user approves at once, and, as WeChat
// does, the answer (errCode 0, a fresh one-time code, the request's state) is handed to the
// app by starting <app package>.wxapi.WXEntryActivity (on the main looper, after sendReq has
// returned). That activity reads it back with handleIntent, which calls its IWXAPIEventHandler.
// The WeChat account signed in on this device is an id made once and kept in this install's
// preferences; the code is "<account>.<nonce>", so the API server stand-in can tell, as the real
// server learns from WeChat, which account a code belongs to.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

class WXApiStandIn implements IWXAPI {
    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof SendAuth.Req)) {
            return false;
        }
        SendAuth.Req authReq = (SendAuth.Req) req;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.transaction = authReq.transaction;
        resp.state = authReq.state;
        resp.code = account() + "." + UUID.randomUUID().toString().replace("-", "");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        final Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
        return true;
    }

    private String account() {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("wechat_sdk_standin", Context.MODE_PRIVATE);
        String account = prefs.getString("openid", null);
        if (account == null) {
            account = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("openid", account).apply();
        }
        return account;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != SendAuth.COMMAND_SENDAUTH) {
            return false;
        }
        handler.onResp(new SendAuth.Resp(intent.getExtras()));
        return true;
    }
}
