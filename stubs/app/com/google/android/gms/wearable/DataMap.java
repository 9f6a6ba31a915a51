// Stand-in for com.google.android.gms.wearable.DataMap (Google Play services wearable, not served here).
// A missing key, or a value of another type, reads as the default 0, as in the real DataMap.
package com.google.android.gms.wearable;

import java.util.HashMap;

public final class DataMap {
    private final HashMap<String, Object> map = new HashMap<>();

    public DataMap() {
    }

    DataMap(DataMap other) {
        map.putAll(other.map);
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public void putLong(String key, long value) {
        map.put(key, value);
    }

    public int getInt(String key) {
        Object value = map.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataMap && map.equals(((DataMap) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
