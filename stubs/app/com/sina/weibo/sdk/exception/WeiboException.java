// Stand-in for com.sina.weibo.sdk.exception.WeiboException (Weibo SDK, not served here).
// No real sign-in service (Weibo) is contacted.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
