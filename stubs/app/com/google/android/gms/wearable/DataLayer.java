// Part of the stand-in for Google Play services wearable (not served here): the in-process data
// layer behind Wearable.DataApi. Each client is one node; an item lives at wear://<node>/<path>.
// A put that changes an item's data is delivered, as a TYPE_CHANGED event, to every listener
// whose client is connected (the sender's own listeners included, as on a real node), each in
// its own DataEventBuffer, posted to the main looper. A put that leaves the data as it was sends
// no event.
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class DataLayer implements DataApi {

    private static final class Registration {
        final GoogleApiClient client;
        final DataListener listener;

        Registration(GoogleApiClient client, DataListener listener) {
            this.client = client;
            this.listener = listener;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Uri, DataItem> items = new HashMap<>();
    private final Map<GoogleApiClient, String> nodeIds = new WeakHashMap<>();
    private int nodeCount;
    private final List<Registration> registrations = new ArrayList<>();

    @Override
    public synchronized void addListener(GoogleApiClient client, DataListener listener) {
        checkClient(client);
        for (Registration registration : registrations) {
            if (registration.client == client && registration.listener == listener) {
                return;
            }
        }
        registrations.add(new Registration(client, listener));
    }

    @Override
    public synchronized void removeListener(GoogleApiClient client, DataListener listener) {
        checkClient(client);
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).client == client && registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    @Override
    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataItem item;
        final List<Registration> targets;
        synchronized (this) {
            checkClient(client);
            Uri uri = new Uri.Builder().scheme("wear").authority(nodeId(client))
                    .path(request.getPath()).build();
            DataItem previous = items.get(uri);
            if (previous != null && previous.dataMap.equals(request.dataMap)) {
                return;
            }
            item = new DataItem(uri, request.dataMap);
            items.put(uri, item);
            targets = new ArrayList<>(registrations);
        }
        for (final Registration registration : targets) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!registration.client.isConnected()) {
                        return;
                    }
                    DataEvent event = new DataEvent(DataEvent.TYPE_CHANGED, item);
                    registration.listener.onDataChanged(
                            new DataEventBuffer(Collections.singletonList(event)));
                }
            });
        }
    }

    private String nodeId(GoogleApiClient client) {
        String id = nodeIds.get(client);
        if (id == null) {
            id = "node" + (++nodeCount);
            nodeIds.put(client, id);
        }
        return id;
    }

    private static void checkClient(GoogleApiClient client) {
        if (!client.hasApi(Wearable.API)) {
            throw new IllegalArgumentException("GoogleApiClient is not configured to use the Wearable API");
        }
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
