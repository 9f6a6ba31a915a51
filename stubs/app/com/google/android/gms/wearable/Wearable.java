// Stand-in for com.google.android.gms.wearable.Wearable (Google Play services wearable, not served here).
// The watch and its Play services link are not here: DataApi is an in-process data layer that
// carries data items between the clients of this process (the phone's WearCommsService and the
// watch screens' DataSource), so both sides run for real.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api("Wearable.API");

    public static final DataApi DataApi = new DataLayer();

    private Wearable() {
    }
}
