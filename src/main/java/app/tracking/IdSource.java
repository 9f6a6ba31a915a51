/*
 * Base class for one device identifier source. Subclasses supply fetchId, and update compares the
 * normalized value with the last known id, recording each change in a bounded history. The current
 * id, time and change count live in an IdState. That state and the history can be restored from an
 * IdSnapshot through load, or set directly. isStale stays true while the change count is at or
 * below twenty.
 */
package app.tracking;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class IdSource {

    private final String key;

    /**
     * 历史最多纪录10条
     */
    private final int maxRecords = 10;

    /**
     * Threshold for isStale: a source with 20 recorded changes is still stale, while one with 21
     * is not.
     */
    private final int minCount = 20;

    private List<IdChange> records;
    private IdState state;

    public IdSource(String key) {

        this.key = key;
    }

    public boolean update() {
        return recordChange();
    }

    public String getKey() {
        return this.key;
    }

    public boolean isStale() {
        // A source with no state yet counts as stale, so it gets polled.
        return state == null || state.getCount() <= minCount;
    }

    private boolean recordChange() {
        IdState scoped = state;
        String oldId = scoped != null ? scoped.getId() : null;
        int count = scoped != null ? scoped.getCount() : 0;
        // Normalized first, so null, blank, "0" and "unknown" readings never count as a change.
        String newId = normalize(fetchId());
        if (newId == null || newId.equals(oldId)) {
            return false;
        }

        // An existing state object is changed in place rather than replaced, so any holder of it
        // sees the new id, time and count.
        IdState freshState = scoped != null ? scoped : new IdState();
        freshState.setId(newId);
        freshState.setTime(System.currentTimeMillis());
        // The count starts from 0 when there is no state, so the first id seen gives a count of 1.
        freshState.setCount(count + 1);

        final IdChange change = new IdChange();
        change.setKey(key);
        change.setNewId(newId);
        change.setOldId(oldId);
        change.setVersion(freshState.getVersion());

        if (records == null) {
            records = new ArrayList<>(2);
        }
        records.add(change);
        // Example: adding the 11th change makes the size 11, so index 0, the oldest, is removed
        // and ten remain.
        if (records.size() > maxRecords) {
            records.remove(0);
        }

        state = freshState;

        return true;
    }


    public abstract String fetchId();

    public IdState getState() {
        return state;
    }

    public void setState(IdState state) {
        this.state = state;
    }

    public List<IdChange> getRecords() {
        return records;
    }

    public void setRecords(List<IdChange> records) {
        this.records = records;
    }

    public String normalize(String chunk) {
        if (chunk == null) {
            return null;
        } else {
            chunk = chunk.trim();
        }

        if (chunk.length() == 0) {
            return null;
        } else if ("0".equals(chunk) || "unknown".equals(chunk.toLowerCase(Locale.US))) {
            return null;
        }

        return chunk;
    }

    public void load(IdSnapshot snapshot) {
        // Null when the snapshot has no entry for this key, which leaves the source stale.
        this.state = snapshot.getStates().get(key);
        List<IdChange> snapshotChanges = snapshot.getChanges();
        if (snapshotChanges == null || snapshotChanges.size() <= 0) {
            return;
        }

        if (records == null) {
            records = new ArrayList<>();
        }

        // Matching changes are appended to any history already held rather than replacing it, and
        // the ten-entry cap is not applied here.
        for (IdChange change : snapshotChanges) {
            if (this.key.equals(change.key)) {
                this.records.add(change);
            }
        }
    }
}
