// Stand-in for com.google.android.gms.wearable.PutDataRequest (Google Play services wearable, not served here).
package com.google.android.gms.wearable;

public final class PutDataRequest {
    private final String path;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    String getPath() {
        return path;
    }
}
