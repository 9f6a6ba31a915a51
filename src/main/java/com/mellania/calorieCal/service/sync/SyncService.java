/*
 * Keeps a per-user file of pending change logs and exchanges it with the server's data/sync
 * endpoint. SyncHelper's intents reach onStartCommand, which queues them to ServiceHandler. An
 * add-log action appends to the pending file and may trigger a sync; a sync action sends a request
 * even if nothing is pending. prepareSync picks what to send, SyncUtil writes a successful reply
 * to the database, and the service then syncs again until nothing is left. storeSyncLog and
 * prepareSync share the log files and lock on the service.
 */
package com.mellania.calorieCal.service.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.mellania.calorieCal.common.CCSettings;
import com.mellania.calorieCal.common.CCUserSettings;
import com.mellania.calorieCal.models.logic.sync.SyncLog;
import com.mellania.calorieCal.models.logic.sync.SyncLogSet;
import com.mellania.calorieCal.models.logic.sync.SyncRequest;
import com.mellania.calorieCal.models.logic.sync.SyncResponse;
import com.mellania.calorieCal.service.api.base.CCAPIDescriptor;
import com.mellania.calorieCal.service.api.base.CCAPIEngine;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.util.GsonUtils;
import com.android.volley.Request;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Single-worker sync service. Every start command runs in order on one background HandlerThread;
 * the server's reply is handled on the main thread. Pending logs are kept per user in
 * "<userId>_changeSet.log". While a batch is being sent it is renamed to
 * "<userId>_changeSet.syncing.log" and kept until the server has accepted it.
 */
public class SyncService extends Service {
    public static final String ACTION_SYNC =
            "com.mellania.calorieCal.service.sync.action.sync";
    public static final String ACTION_SYNC_FINISHED =
            "com.mellania.calorieCal.service.sync.action.sync_finished";
    public static final String ACTION_ADD_LOG =
            "com.mellania.calorieCal.service.sync.action.add_log";

    public static final String BUNDLE_DATA_KEY =
            "com.mellania.calorieCal.Service.sync.bundle.sync_data";
    public static final String BUNDLE_SYNC_IMMEDIATELY_KEY =
            "com.mellania.calorieCal.Service.sync.bundle.sync_immediately";
    /**
     * The start intent's action is copied into the message bundle under this key, since the
     * handler only sees the bundle.
     */
    public static final String BUNDLE_ACTION_KEY =
            "com.mellania.calorieCal.Service.sync.bundle.action";
    /**
     * Boolean extra of the ACTION_SYNC_FINISHED broadcast: true after a reply was applied, false
     * after an error or a reply without data.
     */
    public static final String BUNDLE_SYNC_SUCCEE_KEY =
            "com.mellania.calorieCal.Service.sync.bundle.sync_success";

    /**
     * Set in onCreate; every start command is queued through it to the background thread.
     */
    private ServiceHandler mServiceHandler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("SyncServiceHandler",
                                                 Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // Tying the handler to the thread's looper is what makes handleMessage run off the main
        // thread, one message at a time.
        mServiceHandler = new ServiceHandler(thread.getLooper());
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message message = mServiceHandler.obtainMessage();
        // The start id travels in arg1 so the handler can pass it to stopSelf(int). That call
        // stops the service only when the id is the latest one, so later queued commands still
        // run.
        message.arg1 = startId;
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            // An intent without extras still needs a bundle to carry its action.
            bundle = new Bundle();
        }
        bundle.putString(BUNDLE_ACTION_KEY, intent.getAction());
        message.setData(bundle);
        mServiceHandler.sendMessage(message);
        return START_NOT_STICKY;
    }

    /**
     * Called only after a reply was applied; until then the syncing file stays, so a failed batch
     * is sent again.
     */
    private void deleteSyncingLog(String userId) {
        String logFileName = userId + "_changeSet.syncing.log";
        File file = getApplicationContext().getFileStreamPath(logFileName);
        if (!file.exists() || !file.isFile()) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns null when the file is missing or cannot be read. An unreadable or malformed file is
     * deleted, so its entries are dropped and the next stored log starts a new set.
     */
    private SyncLogSet getCurrentLogSet(String userId) {
        String logFileName = userId + "_changeSet.log";
        SyncLogSet logSet = null;
        try {
            FileInputStream inputStream;
            inputStream = getApplicationContext().openFileInput(logFileName);
            logSet = GsonUtils.getGson()
                    .fromJson(new InputStreamReader(inputStream, "UTF-8"), SyncLogSet.class);
            inputStream.close();
        } catch (FileNotFoundException e) {

        } catch (IOException | JsonParseException e) {
            getApplicationContext().deleteFile(logFileName);
        }
        return logSet;
    }

    /**
     * Same rules as getCurrentLogSet, applied to the batch already handed to the server.
     */
    private SyncLogSet getSyncingLogSet(String userId) {
        String logFileName = userId + "_changeSet.syncing.log";
        SyncLogSet logSet = null;
        try {
            FileInputStream inputStream;
            inputStream = getApplicationContext().openFileInput(logFileName);
            logSet = GsonUtils.getGson()
                    .fromJson(new InputStreamReader(inputStream, "UTF-8"), SyncLogSet.class);
            inputStream.close();
        } catch (FileNotFoundException e) {

        } catch (IOException | JsonParseException e) {
            getApplicationContext().deleteFile(logFileName);
        }
        return logSet;
    }

    private void handleAddLogAction(int startId, SyncLog syncLog, Boolean syncImmediately) {
        storeSyncLog(syncLog);
        // The new log was just stored, so skipIfNoLog is true and the sync sends it; without a
        // signed-in user both steps do nothing and the service stops.
        if (syncImmediately) {
            sync(startId, true);
        }
        else {
            stopSelf(startId);
        }
    }

    private void handleSyncAction(int startId) {
        // skipIfNoLog is false, so a request with an empty change set still goes out carrying
        // maxRevision, and the server's changes in the reply are applied.
        sync(startId, false);
    }

    private void moveCurrentLogSetToSync(String userId) {
        String logFileName = userId + "_changeSet.log";
        File file = getApplicationContext().getFileStreamPath(logFileName);
        if (!file.exists() || !file.isFile()) {
            return;
        }
        // An old syncing file is replaced, so only one batch file waits for confirmation.
        File syncingLog = new File(file.getParent(), userId + "_changeSet.syncing.log");
        if (syncingLog.exists()) {
            syncingLog.delete();
        }
        file.renameTo(syncingLog);
    }

    /**
     * A leftover syncing batch, sent before but never confirmed, is resent first and the current
     * log is left alone. Example: with a syncing file and three new entries pending, the first
     * request resends the old batch. After its reply is applied, sync runs again, and this call
     * moves the three entries to the syncing file and sends them.
     */
    private synchronized SyncRequest prepareSync(String userId, boolean skipIfNoLog) {
        SyncLogSet logSet;
        logSet = getSyncingLogSet(userId);
        if (logSet != null) {
            SyncRequest request = new SyncRequest();
            request.maxRevision = CCUserSettings.currentSettings().getMaxRevision();
            request.changeSets = new ArrayList<>(1);
            request.changeSets.add(logSet);
            return request;
        }
        logSet = getCurrentLogSet(userId);
        // With nothing pending and nothing forced, null tells sync to stop, which ends the loop
        // after a successful reply.
        if (logSet == null && skipIfNoLog) {
            return null;
        }
        // Reading and renaming happen under the same lock as storeSyncLog, so no entry is appended
        // between them and then lost with the syncing file.
        moveCurrentLogSetToSync(userId);
        SyncRequest request = new SyncRequest();
        request.maxRevision = CCUserSettings.currentSettings().getMaxRevision();
        request.changeSets = new ArrayList<>(1);
        if (logSet != null) {
            request.changeSets.add(logSet);
        }
        else {
            // The request always holds exactly one change set, which is empty when no log existed.
            request.changeSets.add(new SyncLogSet());
        }
        return request;
    }

    /**
     * The syncing file is kept, so the next sync sends the same batch again.
     */
    private void processSyncFailureResponse() {
        Intent intent = new Intent(ACTION_SYNC_FINISHED);
        intent.setPackage(getPackageName());
        intent.putExtra(BUNDLE_SYNC_SUCCEE_KEY, false);
        sendBroadcast(intent);
    }

    private void processSyncResponse(SyncResponse response) {
        // Server changes are applied before the syncing file is deleted; the file is found by the
        // user id in the reply.
        SyncUtil
                .synchronizeToDatabase(CCUserManager.defaultManager().getDbContext(),
                                       response);
        deleteSyncingLog(response.data.userId);
        Intent intent = new Intent(ACTION_SYNC_FINISHED);
        intent.setPackage(getPackageName());
        intent.putExtra(BUNDLE_SYNC_SUCCEE_KEY, true);
        sendBroadcast(intent);
    }

    /**
     * Reads the existing log, appends the new entry, and rewrites the whole file. Logs made with
     * no signed-in user are dropped. Synchronized with prepareSync, which takes the file on the
     * main thread when a reply arrives.
     */
    private synchronized void storeSyncLog(SyncLog syncLog) {
        String userId = CCSettings.defaultSettings().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String logFileName = userId + "_changeSet.log";
        SyncLogSet logSet = getCurrentLogSet(userId);
        if (logSet == null) {
            logSet = new SyncLogSet();
        }
        logSet.logs.add(syncLog);

        try {
            FileOutputStream outputStream;
            outputStream = getApplicationContext()
                    .openFileOutput(logFileName, Context.MODE_PRIVATE);
            JsonWriter writer = new JsonWriter(new OutputStreamWriter(outputStream));
            GsonUtils.getGson().toJson(logSet, SyncLogSet.class, writer);
            writer.close();
            outputStream.close();
        } catch (IOException e) {
        } // Context.MODE_PRIVATE means create or overriding
    }

    /**
     * Returns as soon as the request is queued. The start id is stopped later from the reply or
     * error callback, or right away when there is no user or nothing to send.
     */
    private void sync(int startId, boolean skipIfNoLog) {
        String userId = CCSettings.defaultSettings().getUserId();
        if (TextUtils.isEmpty(userId)) {
            stopSelf(startId);
            return;
        }
        SyncRequest request = prepareSync(userId, skipIfNoLog);
        if (request == null) {
            stopSelf(startId);
            return;
        }
        // The request goes out as JSON in the form field "data", POSTed with gzip serialization.
        final String requestDataString = GsonUtils.getGson().toJson(request, SyncRequest.class);
        Log.d("sync", requestDataString);
        CCAPIDescriptor descriptor = new CCAPIDescriptor();
        descriptor.apiName = "data/sync";
        descriptor.method = Request.Method.POST;
        descriptor.parameters.put("data", requestDataString);
        descriptor.requestSerializerType = CCAPIDescriptor.REQUEST_SERIALIZER_GZIP;
        descriptor.listener = response -> {
            Log.d("Response", response);
            SyncResponse syncResponse = GsonUtils.getGson().fromJson(response, SyncResponse.class);
            // A reply without data, such as a failure status, is handled as a failed sync.
            if (syncResponse == null || syncResponse.data == null) {
                processSyncFailureResponse();
                stopSelf(startId);
                return;
            }
            processSyncResponse(syncResponse);
            // Syncing again with skipIfNoLog true sends the logs stored while this request was in
            // flight, and stops once prepareSync finds nothing left.
            sync(startId, true);
        };
        descriptor.errorListener = volleyError -> {
            // Network and HTTP errors keep the syncing file for a later retry.
            Log.e("Error", volleyError.toString());
            processSyncFailureResponse();
            stopSelf(startId);
        };
        CCAPIEngine.getInstance().addToRequestQueue(descriptor);
    }

    /**
     * Runs each queued start command on the background thread, dispatching on the action kept in
     * the bundle.
     */
    private final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String action = bundle.getString(BUNDLE_ACTION_KEY);
            if (TextUtils.isEmpty(action)) {
                stopSelf(msg.arg1);
            }
            if (ACTION_ADD_LOG.equals(action)) {
                // getBoolean returns false when the flag is absent, so a log without it is only
                // stored.
                handleAddLogAction(msg.arg1, bundle.getParcelable(BUNDLE_DATA_KEY),
                                   bundle.getBoolean(BUNDLE_SYNC_IMMEDIATELY_KEY));
                return;
            }
            if (ACTION_SYNC.equals(action)) {
                handleSyncAction(msg.arg1);
                return;
            }
            // Any other action, or an empty one, just ends this start id.
            stopSelf(msg.arg1);
        }
    }
}
