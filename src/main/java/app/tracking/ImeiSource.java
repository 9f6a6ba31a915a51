/*
 * Reads the telephony device id under the key "imei", only when READ_PHONE_STATE is granted.
 */
package app.tracking;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * get current imei
 */
public class ImeiSource extends IdSource {

    public static enum EventType {
        AUTOPAGE, PAGE, BEGIN, END, NEWSESSION
    }

    /**
     * 单例
     */
    private static class SingletonHolder {
        private static final ImeiSource INSTANCE = new ImeiSource(null);
    }

    /**
     * 存储key
     */
    private static final String KEY = "imei";

    private Context context;

    public ImeiSource(Context context) {
        super(KEY);

        this.context = context;
    }

    @Override
    public String fetchId() {
        // Stays null when the permission is not granted.
        String imei = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
        }

        // Any exception from the permission check or the getDeviceId call is swallowed and leaves
        // the result null, which update treats as no change.
        try {
            boolean allow = PermissionChecker.hasPermission(context, Manifest.permission.READ_PHONE_STATE);

            if (allow) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return imei;
    }

}
