/*
 * Returns the business device id for the shared service context and turns a thrown exception or a
 * null or blank id into "".
 */
package com.tencent.android.tpush.service.util;

import com.tencent.android.tpush.logging.LogUtil;
import com.tencent.android.tpush.service.ServiceContext;
import com.tencent.android.tpush.service.channel.security.TpnsSecurity;

public class DeviceIdProvider {
    public static String getDeviceId() {
        String deviceId = null;
        // With no context this path returns null rather than "", so callers must handle both empty
        // results.
        if (ServiceContext.getContext() == null) {
            LogUtil.logError("XGService", ">>> getDeviceId() > context == null");
        } else {
            try {
                deviceId = TpnsSecurity.getBusinessDeviceId(ServiceContext.getContext());
            } catch (Exception e) {
                LogUtil.logException("ServiceLogTag", ">>get deviceid err", e);
            }
            if (deviceId == null || deviceId.trim().length() == 0) {
                deviceId = "";
            }
        }
        return deviceId;
    }
}
