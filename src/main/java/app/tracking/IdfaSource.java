/*
 * Supplies the advertising identifier under the key "idfa". A missing id becomes an empty string,
 * which normalize turns into null, so no change is recorded.
 */
package app.tracking;

import android.content.Context;

/**
 * get idfa
 *
 *
 */
public class IdfaSource extends IdSource {
    /**
     * 存储key
     */
    private static final String KEY = "idfa";

    private Context context;

    public IdfaSource(Context context) {
        super(KEY);
        this.context = context;
    }

    @Override
    public String fetchId() {
        String advertisingId = DeviceIdentifier.getAdvertisingId(context);
        return advertisingId == null ? "" : advertisingId;
    }
}
