// Stand-in for com.tencent.mm.sdk.modelbase.BaseReq (old WeChat SDK, not served here).
// No real sign-in service (WeChat) is contacted.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
