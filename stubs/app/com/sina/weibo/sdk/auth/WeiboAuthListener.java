// Stand-in for com.sina.weibo.sdk.auth.WeiboAuthListener (Weibo SDK, not served here).
// No real sign-in service (Weibo) is contacted.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
