/*
 * The screen WeChat starts with its answer to the app's sign-in request (WeChat looks for
 * <package>.wxapi.WXEntryActivity). It hands the answer to the login screen, which started the
 * request, and closes.
 */
package com.mellania.calorieCal.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.mellania.calorieCal.ui.base.MainApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (MainApplication.loginActivity != null) {
            MainApplication.loginActivity.onResp(resp);
        }
    }
}
