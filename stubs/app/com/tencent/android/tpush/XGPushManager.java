// Stand-in for com.tencent.android.tpush.XGPushManager (Tencent XG push SDK, not served here).
// There is no push service here: registerPush registers nothing and no message will arrive.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {
    public static void registerPush(Context context) {
        Log.d("XGPushManager", "registerPush: no push service here, nothing registered");
    }
}
