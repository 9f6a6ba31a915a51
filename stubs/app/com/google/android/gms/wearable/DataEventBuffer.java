// Stand-in for com.google.android.gms.wearable.DataEventBuffer (Google Play services wearable, not served here).
package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

/**
 * Only iterates; the real DataBuffer also offers getCount, get and release.
 */
public final class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events;

    DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }

    @Override
    public String toString() {
        return "DataEventBuffer" + events;
    }
}
