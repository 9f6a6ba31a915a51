// Stand-in for com.meiqia.core.callback.OnInitCallback (Meiqia chat SDK, not served here).
// No real customer-chat service is contacted.
package com.meiqia.core.callback;

public interface OnInitCallback {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
