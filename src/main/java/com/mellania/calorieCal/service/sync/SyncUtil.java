/*
 * Applies the change logs in a sync reply to the local database and records the reply's
 * maxRevision. Each log's type is looked up in a fixed table-name map to find the entity class.
 * Its operation then selects an insert, update or delete through SQLiteContext, with sync-ignored
 * columns stripped first. All logs and the revision update run in one transaction that is
 * committed at the end.
 */
package com.mellania.calorieCal.service.sync;

import android.text.TextUtils;

import com.mellania.calorieCal.common.CCUserSettings;
import com.mellania.calorieCal.db.SQLiteContext;
import com.mellania.calorieCal.db.convert.ConverterRegistry;
import com.mellania.calorieCal.db.convert.EntityConverter;
import com.mellania.calorieCal.models.logic.foodActivity.CustomActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.CustomFoodItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.models.logic.sync.SyncLog;
import com.mellania.calorieCal.models.logic.sync.SyncLogSet;
import com.mellania.calorieCal.models.logic.sync.SyncResponse;
import com.mellania.calorieCal.models.logic.userAccount.CCBMRHistoryItem;
import com.mellania.calorieCal.models.logic.userAccount.CCWeightHistoryItem;

import java.util.HashMap;
import java.util.Map;

public class SyncUtil {
    /**
     * Table names the server may send, mapped to entity classes; logs for any other name are
     * skipped.
     */
    private static Map<String, Class<?>> supportedSyncTableMap = new HashMap<>();

    static {
        supportedSyncTableMap.put("CustomFood", CustomFoodItem.class);
        supportedSyncTableMap.put("DailyFood", DailyFoodItem.class);
        supportedSyncTableMap.put("DailyActivity", DailyActivityItem.class);
        supportedSyncTableMap.put("WeightHistory", CCWeightHistoryItem.class);
        supportedSyncTableMap.put("CustomActivity", CustomActivityItem.class);
        supportedSyncTableMap.put("BMRHistory", CCBMRHistoryItem.class);
    }

    private static Class<?> getTableClass(String tableName) {
        return supportedSyncTableMap.get(tableName);
    }

    /**
     * A create log without "__<key>__" is inserted as a new entity. A create log with the id is
     * applied as an update to that row.
     */
    private static boolean handleSyncCreateAction(SQLiteContext context, Class<?> tableClass,
                                                  SyncLog log) {
        final EntityConverter<?> converter =
                ConverterRegistry.getInstance().getEntityConverter(tableClass);
        String idKey = "__" + converter.getPrimaryKeyName() + "__";
        boolean valuesLackId = !log.attributes.containsKey(idKey);
        // The log's map is copied before sync-ignored columns are removed, leaving the log itself
        // unchanged.
        Map<String, Object> attrs = new HashMap<>(log.attributes);
        for (EntityConverter.SQLiteColumn column : converter.getColumns()) {
            if (column.isSyncIgnore) {
                attrs.remove(column.name);
            }
        }
        if (valuesLackId) {
            context.add(converter.fromMap(attrs));
        }
        else {
            // The id's text is parsed as a double and truncated to a long, so 42, 42.0 and "42"
            // all give row 42.
            context.update(tableClass, SyncLogUtil.toContentValues(attrs),
                           Double.valueOf(attrs.get(idKey).toString()).longValue());
        }
        return true;
    }

    /**
     * Deletes the row whose id is read under the plain primary-key name, using the same parse as
     * for creates.
     */
    private static boolean handleSyncDeleteAction(SQLiteContext context, Class<?> tableClass,
                                                  SyncLog log) {
        final EntityConverter<?> converter =
                ConverterRegistry.getInstance().getEntityConverter(tableClass);
        String idKey = converter.getPrimaryKeyName();
        context.delete(tableClass, Double.valueOf(log.attributes.get(idKey).toString()).longValue());
        return true;
    }

    /**
     * Writes the log's remaining attributes to the row named by its plain primary-key value.
     */
    private static boolean handleSyncUpdateAction(SQLiteContext context, Class<?> tableClass,
                                                  SyncLog log) {
        final EntityConverter<?> converter =
                ConverterRegistry.getInstance().getEntityConverter(tableClass);
        String idKey = converter.getPrimaryKeyName();
        Map<String, Object> attrs = new HashMap<>(log.attributes);
        for (EntityConverter.SQLiteColumn column : converter.getColumns()) {
            if (column.isSyncIgnore) {
                attrs.remove(column.name);
            }
        }
        context.update(tableClass, SyncLogUtil.toContentValues(attrs),
                       Double.valueOf(attrs.get(idKey).toString()).longValue());
        return true;
    }

    public static void synchronizeToDatabase(SQLiteContext context, SyncResponse response) {
        // Logs are applied in the order of the reply's change sets and their entries.
        context.transaction(transactionContext -> {
            for (SyncLogSet logSet : response.data.changeSets) {
                for (SyncLog log : logSet.logs) {
                    // Logs with no operation or with a table outside the map are skipped; an
                    // unknown operation leaves result true and is skipped as well.
                    if (TextUtils.isEmpty(log.operation)) {
                        continue;
                    }
                    Class<?> tableClass = getTableClass(log.type);
                    if (tableClass == null) {
                        continue;
                    }
                    boolean result = true;
                    if (SyncLog.OPERATION_CREATE.equals(log.operation)) {
                        result = handleSyncCreateAction(context, tableClass, log);
                    }
                    else if (SyncLog.OPERATION_UPDATE.equals(log.operation)) {
                        result = handleSyncUpdateAction(context, tableClass, log);
                    }
                    else if (SyncLog.OPERATION_DELETE.equals(log.operation)) {
                        result = handleSyncDeleteAction(context, tableClass, log);
                    }
                    // A false result returns false from the transaction body, skipping the
                    // remaining logs and the revision update.
                    if (!result) {
                        return false;
                    }
                }
            }
            // The revision is saved only after every log was handled; prepareSync sends it as
            // maxRevision in the next request.
            CCUserSettings.currentSettings().setMaxRevision(response.data.maxRevision);
            return true;
        }).commit();
    }
}
