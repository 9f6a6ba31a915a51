/*
 * Polls several IdSource implementations at most once per interval and persists their state as an
 * IdSnapshot in a binary cache file in the app's files directory. A source drops out once its
 * change count passes twenty. refresh then adds its key to a blacklist kept in shared preferences,
 * register refuses blacklisted keys, and restoreState removes such sources after loading.
 * getInstance registers every source before calling restoreState, so the restored state reaches
 * them.
 */
package app.tracking;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备变化信息跟踪
 *
 */
public class IdentityCache {

    private final String fileName = "umeng_it.cache";
    private IdSnapshot snapshot = null;
    private File cacheFile;
    /**
     * Zero until the first refresh completes, so the first call always polls.
     */
    private long lastRunTime;
    private long intervalMillis;
    public static IdentityCache instance;
    private Set<IdSource> sources = new HashSet<IdSource>();
    private BlacklistStore blacklist = null;

    public static synchronized IdentityCache getInstance(Context context) {
        if (instance == null) {
            instance = new IdentityCache(context);
            instance.register(new ImeiSource(context));
            instance.register(new SettingsIdSource(context));
            instance.register(new StorageIdSource(context));
            instance.register(new PackageIdSource(context));
            instance.register(new IdfaSource(context));
            instance.register(new NetworkIdSource(context));
            instance.register(new BuildIdSource());
            instance.register(new AppIdSource(context));
            instance.restoreState();
        }
        return instance;
    }

    IdentityCache(Context context) {
        this.cacheFile = new File(context.getFilesDir(), fileName);
        // 1000 * 3600 * 24 = 86,400,000 ms, computed in int and well within its range.
        this.intervalMillis = 1000 * 3600 * 24; // 设置一天
        blacklist = new BlacklistStore(context);
        // Loaded before any register call, so blacklisted keys are refused from the start.
        blacklist.load();
    }

    public boolean register(IdSource keyed) {
        // Returns false for a blacklisted key; otherwise the result is whether the HashSet
        // accepted the source.
        if (!blacklist.isValid(keyed.getKey())) {
            return false;
        }
        return this.sources.add(keyed);
    }

    public void setIntervalMillis(long interval) {
        this.intervalMillis = interval;
    }

    public void refresh() {
        final long currentTimeMills = System.currentTimeMillis();
        final long spent = currentTimeMills - lastRunTime;
        // Example: with the default interval, a call 23 hours after the last run returns at once.
        if (spent < this.intervalMillis) {
            return;
        }
        boolean touch = false;
        for (IdSource src : sources) {
            // Sources past the change threshold are not polled.
            if (!src.isStale()) {
                continue;
            }

            if (src.update()) {
                touch = true;
                // Reached only when update saw a new id. If that change raised the count to 21,
                // the key is blacklisted.
                if (!src.isStale()) {
                    this.blacklist.addInvalid(src.getKey());
                }
            }
        }
        // Nothing is written when no source reported a new id.
        if (touch) {
            this.buildSnapshot();
            this.blacklist.save();
            this.saveState();
        }

        
        // Updated even when nothing changed, so the next poll waits a full interval again.
        this.lastRunTime = currentTimeMills;
    }

    public IdSnapshot getSnapshot() {
        return this.snapshot;
    }

    private void buildSnapshot() {
        final IdSnapshot snap = new IdSnapshot();
        final Map<String, IdState> states = new HashMap<>();
        final List<IdChange> changes = new ArrayList<IdChange>();
        for (IdSource src : sources) {
            // Only sources at or under the threshold contribute state and changes, so a source
            // blacklisted in this refresh is already left out.
            if (!src.isStale()) {
                continue;
            }

            final IdState keyState = src.getState();
            if (keyState != null) {
                states.put(src.getKey(), keyState);
            }

            final List<IdChange> readings = src.getRecords();
            if (readings != null && !readings.isEmpty()) {
                changes.addAll(readings);
            }
        }
        snap.setChanges(changes);
        snap.setStates(states);
        // Assigned under the same lock that restoreState and writeState hold.
        synchronized (this) {
            this.snapshot = snap;
        }
    }

    // 不生成摘要，始终为null
    public String getSummary() {
        return null;
    }

    public void pruneInvalid() {
        final Iterator<IdSource> filtered = sources.iterator();
        boolean touch = false;
        while (filtered.hasNext()) {
            final IdSource src = filtered.next();
            // Only sources still under the threshold that hold some history have it cleared.
            if (!src.isStale()) {
                continue;
            }
            if (src.getRecords() == null || src.getRecords().isEmpty()) {
                continue;
            }
            src.setRecords(null);
            touch = true;
        }
        if (touch) {
            // The current snapshot is marked clean and written as it is, without calling
            // buildSnapshot.
            this.snapshot.setDirty(false);
            this.saveState();
        }
    }

    public void restoreState() {
        IdSnapshot cached = readState();

        if (cached != null) {
            // Sources over the threshold are collected first and removed after the loop, because
            // removing from the HashSet while iterating it would throw
            // ConcurrentModificationException.
            List<IdSource> softExpired = new ArrayList<>(sources.size());
            synchronized (this) {
                this.snapshot = cached;
                for (IdSource src : sources) {
                    src.load(this.snapshot);
                    if (!src.isStale()) {
                        softExpired.add(src);
                    }
                }
                for (IdSource item : softExpired) {
                    sources.remove(item);
                }
            }
            // Rebuilt from the remaining sources, so the held snapshot matches the filtered set.
            this.buildSnapshot();
        }
    }

    public void saveState() {
        IdSnapshot scoped = this.snapshot;
        if (scoped != null) {
            writeState(scoped);
        }
    }

    private IdSnapshot readState() {
        // A missing file, a read failure or a decode failure all yield null, and restoreState then
        // changes nothing.
        if (!this.cacheFile.exists()) {
            return null;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(cacheFile);
            byte[] content = IoUtils.readBytes(in);
            return this.decodeState(content);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including when decoding throws.
            IoUtils.close(in);
        }
    }

    private IdSnapshot decodeState(byte[] content) throws Exception {
        IdSnapshot state = new IdSnapshot();
        BinaryDecoder decoder = new BinaryDecoder();
        decoder.decode(state, content);

        return state;
    }

    private void writeState(IdSnapshot state) {
        if (state == null) {
            return;
        }

        byte[] encoded = null;
        try {
            // Encoding holds the instance lock so it does not interleave with snapshot replacement
            // or restore.
            synchronized (this) {
                BinaryEncoder encoder = new BinaryEncoder();
                encoded = encoder.encode(state);
            }

            if (encoded != null) {
                IoUtils.writeBytes(cacheFile, encoded);
            }
        } catch (Exception error) {
            // Failures are only printed and are not passed to the caller.
            error.printStackTrace();
        }

    }

    /**
     * Holds the keys of sources that passed the change threshold, stored as one comma-joined
     * string under the preferences key "invld_id".
     */
    public static class BlacklistStore {
        private Context context;
        private Set<String> invalidIds = new HashSet<>();

        public BlacklistStore(Context context) {
            this.context = context;
        }

        public boolean isValid(String key) {
            return !this.invalidIds.contains(key);
        }


        public void addInvalid(String key) {
            this.invalidIds.add(key);
        }


        public void removeInvalid(String key) {
            this.invalidIds.remove(key);
        }

        public void save() {
            // With no keys nothing is written, so a previously stored value stays as it was.
            if (invalidIds.isEmpty()) {
                return;
            }

            StringBuilder sb = new StringBuilder();

            for (String id : invalidIds) {
                sb.append(id).append(',');
            }
            // Drops the trailing comma. Example: {"imei", "idfa"} becomes "imei,idfa", in the
            // HashSet's iteration order.
            sb.deleteCharAt(sb.length() - 1);

            // commit writes synchronously before returning.
            PrefsProvider.getPrefs(context).edit().putString("invld_id", sb.toString()).commit();
        }

        public void load() {
            String text = PrefsProvider.getPrefs(context).getString("invld_id", null);

            if (TextUtils.isEmpty(text)) {
                return;
            }

            String[] splits = text.split(",");
            if (splits == null) {
                return;
            }

            for (String id : splits) {
                // Empty pieces, such as the one between two adjacent commas, are skipped.
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                this.invalidIds.add(id);
            }
        }
    }

}
