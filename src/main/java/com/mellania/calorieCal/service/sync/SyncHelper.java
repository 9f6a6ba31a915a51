/*
 * Turns local model changes into work for SyncService by starting it with explicit intents. Each
 * of the three log methods finds the entity's table name through ConverterRegistry and asks
 * SyncLogUtil for the attributes of a create, update or delete. It then sends them as one SyncLog,
 * with a flag saying whether to sync right away. sync() starts a sync without adding a log. Every
 * intent is limited to the app's own package.
 */
package com.mellania.calorieCal.service.sync;

import android.content.Intent;

import com.mellania.calorieCal.db.SQLiteModificationWrapper;
import com.mellania.calorieCal.db.convert.ConverterRegistry;
import com.mellania.calorieCal.models.logic.sync.SyncLog;
import com.mellania.calorieCal.ui.base.MainApplication;

import java.util.Map;

public class SyncHelper {
    public static void sync() {
        Intent intent = new Intent(SyncService.ACTION_SYNC);
        intent.setPackage(MainApplication.getContext().getPackageName());
        MainApplication.getContext().startService(intent);
    }

    /**
     * A delete log carries only the id, stored under the marked key "__<primary key>__".
     */
    public static void syncDeletedData(Object model, boolean syncImmediately) {
        Intent intent = new Intent(SyncService.ACTION_ADD_LOG);
        intent.setPackage(MainApplication.getContext().getPackageName());
        String tableName =
                ConverterRegistry.getInstance().getEntityConverter(model.getClass()).getTableName();
        Map<String, Object> changedAttributes = SyncLogUtil.buildDeleteAttributes(model);
        intent.putExtra(SyncService.BUNDLE_DATA_KEY,
                        new SyncLog(SyncLog.OPERATION_DELETE, changedAttributes, tableName));
        intent.putExtra(SyncService.BUNDLE_SYNC_IMMEDIATELY_KEY, syncImmediately);

        MainApplication.getContext().startService(intent);
    }

    /**
     * A create log carries every column value except sync-ignored ones, with the id moved under
     * the marked key.
     */
    public static void syncNewData(Object model, boolean syncImmediately) {
        Intent intent = new Intent(SyncService.ACTION_ADD_LOG);
        intent.setPackage(MainApplication.getContext().getPackageName());
        String tableName =
                ConverterRegistry.getInstance().getEntityConverter(model.getClass()).getTableName();
        Map<String, Object> changedAttributes = SyncLogUtil.buildAttributes(model);
        intent.putExtra(SyncService.BUNDLE_DATA_KEY,
                        new SyncLog(SyncLog.OPERATION_CREATE, changedAttributes, tableName));
        intent.putExtra(SyncService.BUNDLE_SYNC_IMMEDIATELY_KEY, syncImmediately);

        MainApplication.getContext().startService(intent);
    }

    /**
     * An update log carries only the values the wrapper reports as changed, plus the marked id;
     * the table is taken from the wrapped entity's class.
     */
    public static void syncUpdatedData(SQLiteModificationWrapper<?> wrapper, boolean syncImmediately) {
        Intent intent = new Intent(SyncService.ACTION_ADD_LOG);
        intent.setPackage(MainApplication.getContext().getPackageName());
        String tableName = ConverterRegistry.getInstance()
                .getEntityConverter(wrapper.getEntity().getClass())
                .getTableName();
        Map<String, Object> changedAttributes = SyncLogUtil.buildChangedAttributes(wrapper);
        intent.putExtra(SyncService.BUNDLE_DATA_KEY,
                        new SyncLog(SyncLog.OPERATION_UPDATE, changedAttributes, tableName));
        intent.putExtra(SyncService.BUNDLE_SYNC_IMMEDIATELY_KEY, syncImmediately);

        MainApplication.getContext().startService(intent);
    }
}
