/*
 * Builds, once per class, two parallel lists by walking the class hierarchy: the fields and their
 * column descriptions. It then uses them to turn entities into ContentValues, and cursor rows or
 * decoded JSON maps into new entities. List position is the link: field i is written to and read
 * from column i, so queries feeding fromCursor must select getColumns() in that order. The key
 * column is resolved at construction. Its field, if one exists, drives getId and lets toValues
 * leave out unset keys. Construction throws IllegalArgumentException for a class without @Table,
 * without a no-argument constructor, or with a field of an unsupported type.
 */
package com.mellania.calorieCal.db.convert;

import android.content.ContentValues;
import android.database.Cursor;

import com.mellania.calorieCal.db.annotation.Column;
import com.mellania.calorieCal.db.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps an entity class to its table by reflection. The table comes from {@link Table}; every
 * non-static, non-transient field of the class and its superclasses (superclass fields first) is a
 * column named after the field, or after {@link Column#name()}. Supported field types: long, int,
 * double, float, boolean (stored as 0/1), their boxed forms, and String.
 */
public class EntityConverter<T> {

    /** One column; its index in {@link #getColumns()} is its index in fromCursor. */
    public static class SQLiteColumn {
        /**
         * The column name used in ContentValues, in fromMap's lookups and in getColumnNames.
         */
        public String name;
        public boolean isSyncIgnore;

        SQLiteColumn(String name, boolean isSyncIgnore) {
            this.name = name;
            this.isSyncIgnore = isSyncIgnore;
        }
    }

    private final Class<T> mClass;
    /**
     * Made accessible so a private no-argument constructor also works for newInstance.
     */
    private final Constructor<T> mConstructor;
    private final String mTableName;
    private final String mPrimaryKeyName;
    private final List<SQLiteColumn> mColumns = new ArrayList<>();
    /**
     * Parallel to mColumns: index i of both lists describes the same column.
     */
    private final List<Field> mFields = new ArrayList<>();
    /**
     * Keeps declaration order. If two fields resolve to the same name, this set holds it once
     * while mColumns and mFields hold both entries.
     */
    private final Set<String> mColumnNames = new LinkedHashSet<>();
    /**
     * Stays null when no field carries the key's name, e.g. when the key falls back to rowid.
     */
    private Field mPrimaryKeyField;

    EntityConverter(Class<T> cls) {
        Table table = cls.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(cls.getName() + " has no @Table annotation");
        }
        mClass = cls;
        mTableName = table.name();
        try {
            mConstructor = cls.getDeclaredConstructor();
            mConstructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(cls.getName() + " has no no-argument constructor", e);
        }

        // Compared with the resolved column name, so an entry must match a Column.name override
        // rather than the Java field name.
        List<String> ignored = Arrays.asList(table.ignoredColumns());
        List<Class<?>> hierarchy = new ArrayList<>();
        // For class B extends A this collects [B, A]; the reverse makes it [A, B], so superclass
        // columns come first.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(c);
        }
        Collections.reverse(hierarchy);

        String primaryKeyName = table.primaryKey();
        for (Class<?> c : hierarchy) {
            // getDeclaredFields promises no particular order, so column order within one class
            // follows whatever the runtime returns.
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Synthetic fields are skipped too, such as the outer-instance reference of an
                // inner class.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                String name = (column != null && !column.name().isEmpty()) ? column.name() : field.getName();
                if (ignored.contains(name)) {
                    continue;
                }
                // Runs before the field is registered, so an unsupported type aborts construction
                // rather than failing later.
                checkType(field);
                field.setAccessible(true);
                mFields.add(field);
                mColumns.add(new SQLiteColumn(name, column != null && column.isSyncIgnore()));
                mColumnNames.add(name);
                // A primaryKey named on @Table wins over isPrimary. Among several isPrimary
                // fields, the first in hierarchy order wins.
                if (column != null && column.isPrimary() && primaryKeyName.isEmpty()) {
                    primaryKeyName = name;
                }
            }
        }
        // a table without a declared key is addressed by SQLite's implicit rowid
        mPrimaryKeyName = primaryKeyName.isEmpty() ? "rowid" : primaryKeyName;
        // If several columns share the key's name, the last match wins. If none matches,
        // mPrimaryKeyField stays null.
        for (int i = 0; i < mColumns.size(); i++) {
            if (mColumns.get(i).name.equals(mPrimaryKeyName)) {
                mPrimaryKeyField = mFields.get(i);
            }
        }
    }

    /**
     * Anything outside this list, such as char, byte, short or Date, is rejected with the field's
     * full name in the message.
     */
    private static void checkType(Field field) {
        Class<?> type = field.getType();
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == double.class || type == Double.class || type == float.class || type == Float.class
                || type == boolean.class || type == Boolean.class || type == String.class) {
            return;
        }
        throw new IllegalArgumentException("Unsupported column type " + type.getName() + " of field "
                + field.getDeclaringClass().getName() + "." + field.getName());
    }

    public String getTableName() {
        return mTableName;
    }

    public String getPrimaryKeyName() {
        return mPrimaryKeyName;
    }

    /**
     * A read-only view of the internal set, not a copy.
     */
    public Set<String> getColumnNames() {
        return Collections.unmodifiableSet(mColumnNames);
    }

    public List<SQLiteColumn> getColumns() {
        return Collections.unmodifiableList(mColumns);
    }

    /**
     * The key value, or null when the entity has no key field or its key is null.
     */
    public Long getId(T entity) {
        // The key field must be numeric, since its value is cast to Number.
        if (mPrimaryKeyField == null) {
            return null;
        }
        Object value = get(mPrimaryKeyField, entity);
        return value == null ? null : ((Number) value).longValue();
    }

    /**
     * Puts every non-null field. A key of 0 or null is left out, so SQLite assigns one on insert.
     */
    public void toValues(T entity, ContentValues values) {
        for (int i = 0; i < mFields.size(); i++) {
            Field field = mFields.get(i);
            Object value = get(field, entity);
            if (value == null) {
                continue;
            }
            // A key of 0 is treated as unset: a new entity with id 0 is inserted without an id, so
            // 0 can never be stored as an explicit key.
            if (field == mPrimaryKeyField && value instanceof Number && ((Number) value).longValue() == 0) {
                continue;
            }
            String name = mColumns.get(i).name;
            // checkType limits fields to these boxed types and String, so the final branch only
            // ever sees a String.
            if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value);
            } else {
                values.put(name, (String) value);
            }
        }
    }

    /**
     * Reads the current row by index: column i of the cursor must be column i of getColumns().
     * A NULL column leaves the field at its default.
     */
    public T fromCursor(Cursor cursor) {
        T entity = newInstance();
        for (int i = 0; i < mFields.size(); i++) {
            // Checked first so a NULL leaves primitives at 0 or false and boxed fields at null,
            // instead of taking the cursor's converted value.
            if (cursor.isNull(i)) {
                continue;
            }
            Field field = mFields.get(i);
            Class<?> type = field.getType();
            Object value;
            if (type == long.class || type == Long.class) {
                value = cursor.getLong(i);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(i);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(i);
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(i);
            } else if (type == boolean.class || type == Boolean.class) {
                // Booleans are stored as 0/1; any non-zero value reads as true.
                value = cursor.getInt(i) != 0;
            } else {
                value = cursor.getString(i);
            }
            set(field, entity, value);
        }
        return entity;
    }

    /**
     * Builds an entity from decoded JSON attributes (numbers as Double, booleans as Boolean or 0/1,
     * texts as String). Keys that name no column are skipped.
     */
    public T fromMap(Map<String, Object> attributes) {
        T entity = newInstance();
        for (int i = 0; i < mFields.size(); i++) {
            Object raw = attributes.get(mColumns.get(i).name);
            if (raw == null) {
                continue;
            }
            Field field = mFields.get(i);
            Class<?> type = field.getType();
            Object value;
            if (type == String.class) {
                // Any value becomes its text, e.g. the Double 3.0 becomes "3.0".
                value = raw.toString();
            } else if (type == boolean.class || type == Boolean.class) {
                if (raw instanceof Boolean) {
                    value = raw;
                } else if (raw instanceof Number) {
                    // 0 or 0.0 gives false; any other number, such as 2, gives true.
                    value = ((Number) raw).doubleValue() != 0;
                } else {
                    // Only "true" in any letter case, or exactly "1", gives true; any other text
                    // gives false.
                    value = "true".equalsIgnoreCase(raw.toString()) || "1".equals(raw.toString());
                }
            } else {
                // Text is parsed with Double.valueOf, which throws NumberFormatException if it is
                // not a number. The casts below cut toward zero, so 12.7 becomes 12 in an int
                // field.
                double d = raw instanceof Number ? ((Number) raw).doubleValue() : Double.valueOf(raw.toString());
                if (type == long.class || type == Long.class) {
                    value = (long) d;
                } else if (type == int.class || type == Integer.class) {
                    value = (int) d;
                } else if (type == double.class || type == Double.class) {
                    value = d;
                } else {
                    // The only type left here is float or Float.
                    value = (float) d;
                }
            }
            set(field, entity, value);
        }
        return entity;
    }

    /**
     * Any reflective failure, including an exception thrown by the constructor itself, is rethrown
     * as IllegalStateException.
     */
    private T newInstance() {
        try {
            return mConstructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + mClass.getName(), e);
        }
    }

    /**
     * The setAccessible call in the constructor lets private fields be read here.
     */
    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null values never reach this method, since callers skip them. A boxed value passed for a
     * primitive field is unboxed by Field.set.
     */
    private static void set(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
