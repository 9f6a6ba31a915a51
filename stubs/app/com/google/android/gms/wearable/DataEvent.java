// Stand-in for com.google.android.gms.wearable.DataEvent (Google Play services wearable, not served here).
package com.google.android.gms.wearable;

/**
 * A final class here; in Play services DataEvent is an interface.
 */
public final class DataEvent {
    public static final int TYPE_CHANGED = 1;
    public static final int TYPE_DELETED = 2;

    private final int type;
    private final DataItem dataItem;

    DataEvent(int type, DataItem dataItem) {
        this.type = type;
        this.dataItem = dataItem;
    }

    public int getType() {
        return type;
    }

    public DataItem getDataItem() {
        return dataItem;
    }

    @Override
    public String toString() {
        return "DataEvent{type=" + (type == TYPE_CHANGED ? "changed" : "deleted") + ", item=" + dataItem + "}";
    }
}
