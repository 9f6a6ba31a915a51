/*
 * Keeps a map from event key to EventRecord and counts how often each key occurs. recordEvent
 * creates or advances a record, then hands the whole tracker to the persister. putEvent folds in a
 * record from elsewhere, merging it with any record already held under the same key. getEntries
 * returns the live map and setEntries replaces it outright, so callers and the tracker share one
 * map instance.
 */
package app.tracking;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 事件跟踪者
 * 用于记录事件跟踪及持久化
 */
public class EventTracker implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String, EventRecord> entries = new HashMap<String, EventRecord>();

    /**
     * 记录事件
     *
     * @param persister
     * @param eventKey
     */
    public void recordEvent(Persister persister, String eventKey) {
        // The first occurrence creates a record with count 1 and the current time; each later
        // occurrence replaces the stored record with the result of increment.
        if (!entries.containsKey(eventKey)) {
            addEntry(eventKey);
        } else {
            refreshEntry(eventKey);
        }
        // Saves after every call, whether the key was new or repeated.
        persister.save(this, false);
    }

    public Map<String, EventRecord> getEntries() {
        return this.entries;
    }

    public void clear() {
        this.entries.clear();
    }

    public void setEntries(Map<String, EventRecord> entries) {
        this.entries = entries;
    }

    public boolean hasEntry(String key) {
        // A null or empty key is never reported as present. Otherwise the entries are scanned one
        // by one with equals.
        if (!TextUtils.isEmpty(key)) {
            for (Map.Entry<String, EventRecord> entry : this.entries.entrySet()) {
                if (entry.getKey().equals(key))
                    return true;
            }
        }
        return false;
    }

    private void addEntry(String key) {
        long currentTime = System.currentTimeMillis();
        EventRecord entry = new EventRecord(key, currentTime, 1L);
        entries.put(key, entry);
    }

    private void refreshEntry(String key) {
        EventRecord entry = entries.get(key);
        // increment returns a record, and the returned value is what gets stored back.
        entry = entry.increment();
        entries.put(key, entry);
    }

    public void putEvent(EventRecord entry) {
        if (!hasEntry(entry.getKey()))
            this.entries.put(entry.getKey(), entry);
        else {
            mergeEvent(entry);
        }
    }

    private void mergeEvent(EventRecord entry) {
        EventRecord mine = this.entries.get(entry.getKey());
        // Reached only when a record already exists for the key; the merged result replaces it.
        mine = mine.merge(entry);
        entries.put(entry.getKey(), mine);
    }

}
