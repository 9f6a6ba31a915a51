// Stand-in for com.google.android.gms.wearable.DataItem (Google Play services wearable, not served here):
// one item of the data layer, its URI (wear://<node>/<path>) and the data written to it.
package com.google.android.gms.wearable;

import android.net.Uri;

public final class DataItem {
    private final Uri uri;
    final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "DataItem{uri=" + uri + ", data=" + dataMap + "}";
    }
}
