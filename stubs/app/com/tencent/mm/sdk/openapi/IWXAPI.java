// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (old WeChat SDK, not served here).
// No real sign-in service (WeChat) is contacted.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
