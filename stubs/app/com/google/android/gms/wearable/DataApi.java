// Stand-in for com.google.android.gms.wearable.DataApi (Google Play services wearable, not served here).
// The real calls return a PendingResult; nothing in the app reads it, so these return nothing.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

public interface DataApi {

    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    void addListener(GoogleApiClient client, DataListener listener);

    void removeListener(GoogleApiClient client, DataListener listener);

    void putDataItem(GoogleApiClient client, PutDataRequest request);
}
