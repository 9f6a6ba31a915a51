/*
 * Converts entities into the attribute maps stored in SyncLog entries, and converts such maps back
 * into ContentValues for writing rows. Every builder puts the converter's id under the key
 * "__<key>__", so a key named id becomes "__id__". SyncUtil checks for that key when it applies
 * create logs. The create and update builders also drop each column the converter marks as
 * sync-ignored, while the delete builder keeps only the id.
 */
package com.mellania.calorieCal.service.sync;

import android.content.ContentValues;

import com.mellania.calorieCal.db.SQLiteModificationWrapper;
import com.mellania.calorieCal.db.convert.ConverterRegistry;
import com.mellania.calorieCal.db.convert.EntityConverter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class SyncLogUtil {
    static <T> Map<String, Object> buildAttributes(T model) {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) model.getClass();
        final EntityConverter<T> entityConverter =
                ConverterRegistry.getInstance().getEntityConverter(cls);
        ContentValues values = new ContentValues();
        entityConverter.toValues(model, values);
        String idKey = entityConverter.getPrimaryKeyName();
        // The plain key column is removed before the marked copy is added, so the id appears only
        // once in the map.
        values.remove(idKey);
        idKey = "__" + idKey + "__";
        values.put(idKey, entityConverter.getId(model));
        Map<String, Object> attributes = new HashMap<>(values.size());
        // ContentValues entries are copied one by one into a HashMap sized to the value count,
        // giving the map type that SyncLog takes.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            attributes.put(entry.getKey(), entry.getValue());
        }

        // Sync-ignored columns are removed after the copy; for a column absent from the values,
        // remove does nothing.
        for (EntityConverter.SQLiteColumn column : entityConverter.getColumns()) {
            if (column.isSyncIgnore) {
                attributes.remove(column.name);
            }
        }
        return attributes;
    }

    static <T> Map<String, Object> buildChangedAttributes(SQLiteModificationWrapper<T> wrapper) {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) wrapper.getEntity().getClass();
        final EntityConverter<T> entityConverter =
                ConverterRegistry.getInstance().getEntityConverter(cls);
        String idKey = entityConverter.getPrimaryKeyName();
        T model = wrapper.getEntity();
        Long id = entityConverter.getId(model);
        // Only changed values are sent, but the id is added under the marked key even if the id
        // column itself did not change.
        ContentValues changedValues = wrapper.getChangedValues();
        idKey = "__" + idKey + "__";
        changedValues.put(idKey, id);
        Map<String, Object> changedAttributes = new HashMap<>(changedValues.size());
        for (Map.Entry<String, Object> entry : changedValues.valueSet()) {
            changedAttributes.put(entry.getKey(), entry.getValue());
        }
        for (EntityConverter.SQLiteColumn column : entityConverter.getColumns()) {
            if (column.isSyncIgnore) {
                changedAttributes.remove(column.name);
            }
        }
        return changedAttributes;
    }

    static <T> Map<String, Object> buildDeleteAttributes(T model) {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) model.getClass();
        final EntityConverter<T> entityConverter =
                ConverterRegistry.getInstance().getEntityConverter(cls);

        // Capacity 1 because the map holds just the marked id.
        ContentValues values = new ContentValues(1);
        String idKey = entityConverter.getPrimaryKeyName();
        Long id = entityConverter.getId(model);
        idKey = "__" + idKey + "__";
        values.put(idKey, id);
        Map<String, Object> attributes = new HashMap<>(values.size());
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            attributes.put(entry.getKey(), entry.getValue());
        }
        return attributes;
    }

    /**
     * Maps each attribute to the matching ContentValues put overload by its runtime type. Types
     * without a branch of their own, such as Short, are stored as their toString text.
     */
    static ContentValues toContentValues(Map<String, Object> attributeMap) {
        ContentValues values = new ContentValues(attributeMap.size());
        for (Map.Entry<String, Object> entry : attributeMap.entrySet()) {
            Object valueObj = entry.getValue();
            if (valueObj instanceof Long) {
                values.put(entry.getKey(), (Long) valueObj);
            } else if (valueObj instanceof Integer) {
                values.put(entry.getKey(), (Integer) valueObj);
            } else if (valueObj instanceof Double) {
                values.put(entry.getKey(), (Double) valueObj);
            } else if (valueObj instanceof Float) {
                values.put(entry.getKey(), (Float) valueObj);
            } else if (valueObj instanceof Boolean) {
                values.put(entry.getKey(), (Boolean) valueObj);
            } else if (valueObj instanceof Byte) {
                values.put(entry.getKey(), (Byte) valueObj);
            } else if (valueObj instanceof String) {
                values.put(entry.getKey(), (String) valueObj);
            } else if (valueObj instanceof Date) {
                // Dates are stored as epoch milliseconds, so one second after the epoch becomes
                // 1000.
                values.put(entry.getKey(), ((Date) valueObj).getTime());
            } else if (valueObj instanceof byte[]) {
                values.put(entry.getKey(), (byte[]) valueObj);
            } else if (valueObj instanceof BigDecimal) {
                // toPlainString avoids exponent form, so a BigDecimal of 1E+3 is stored as "1000".
                values.put(entry.getKey(), ((BigDecimal) valueObj).toPlainString());
            } else if (valueObj instanceof BigInteger) {
                values.put(entry.getKey(), ((BigInteger) valueObj).toString());
            } else {
                values.put(entry.getKey(), valueObj.toString());
            }
        }

        return values;
    }
}
