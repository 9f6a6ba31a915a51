/*
 * Turns the rows of a database cursor into entity objects through an EntityConverter, one object
 * per row, starting from the row the cursor pointed at when this object was built. iterator()
 * moves the cursor back to that row and returns a QueryResultIterator. The iterator reads through
 * PreferredColumnOrderCursorWrapper, which maps the converter's column order onto the cursor's
 * real columns, so converters never look up columns by name. get() and list() drain the iterator
 * and, by default, close the cursor afterwards. The iterable, each iterator and the wrapper all
 * share one cursor position.
 */
package com.mellania.calorieCal.db;

import com.mellania.calorieCal.db.convert.EntityConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import net.sqlcipher.Cursor;
import net.sqlcipher.CursorWrapper;

/**
 * QueryResultIterable限定只能对Cursor指向结果进行操作，
 * 不能再使用moveToFirst等操作改变Cursor指向的行，否则会导致异常。
 *
 * 谨慎使用 list()方法 避免性能问题
 */
public class QueryResultIterable<T> implements Iterable<T> {

    private final EntityConverter<T> mTranslator;
    private final Cursor mCursor;
    /**
     * Row the cursor was on at construction, or -1 for before the first row; every new iterator
     * starts from here.
     */
    private final int mPosition;

    /**
     * Any position of -1 or below is stored as -1, so a fresh query cursor starts iteration before
     * its first row.
     */
    public QueryResultIterable(Cursor cursor, EntityConverter<T> translator) {
        if (cursor.getPosition() > -1)
            mPosition = cursor.getPosition();
        else
            mPosition = -1;
        mCursor = cursor;
        mTranslator = translator;
    }

    /**
     * Closing is skipped when the cursor is null or already closed, so calling this more than
     * once, or after an autoclosing get()/list(), does no harm.
     */
    public void close() {
        if (mCursor == null || mCursor.isClosed()) {
            return;
        }

        mCursor.close();
    }

    /**
     * Reads one entity and closes the cursor, so this object cannot be iterated again afterwards.
     */
    public T get() {
        return get(true);
    }

    public T get(boolean autoclose) {
        try {
            Iterator<T> iterator = iterator();
            // Returns null for an empty result instead of throwing NoSuchElementException.
            return iterator.hasNext() ? iterator.next() : null;
        } finally {
            // Runs in finally, so the cursor is also closed when the converter throws while
            // reading the row.
            if (autoclose)
                close();
        }
    }

    /**
     * Exposes the shared cursor; reading or moving it directly shifts the rows that later
     * iterators return.
     */
    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public Iterator<T> iterator() {
        // Rewinding here lets the same iterable be iterated more than once, each pass beginning at
        // the recorded row.
        mCursor.moveToPosition(mPosition);
        return new QueryResultIterator<>(mCursor, mTranslator);
    }

    public List<T> list() {
        return list(true);
    }

    /**
     * Reads every remaining row into memory at once, which is why the class note warns about cost
     * on large results.
     */
    public List<T> list(boolean autoclose) {
        // getCount() is the full row count, so the list is sized for every row even when iteration
        // starts partway through.
        List<T> list = new ArrayList<>(mCursor.getCount());

        try {
            Iterator<T> iterator = iterator();
            while (iterator.hasNext()) {
                list.add(iterator.next());
            }

        } finally {
            // Closing happens even if a row fails to convert; the rows read so far are then
            // discarded along with the exception.
            if (autoclose)
                close();
        }

        return list;
    }

    // 按照指定的列顺序访问Cursor，未匹配的列返回默认值
    private static class PreferredColumnOrderCursorWrapper extends CursorWrapper {

        /**
         * Index i holds the real cursor column for the converter's i-th wanted column, or -1 when
         * the cursor lacks it.
         */
        private final int[] mColumnMap;
        /**
         * Wanted column names, trimmed after the last one actually found in the cursor.
         */
        private String[] mColumns;

        /**
         * Only the SQLiteColumn names are used; their list order becomes the index order the
         * getters accept.
         */
        public PreferredColumnOrderCursorWrapper( Cursor cursor,List<EntityConverter.SQLiteColumn> wantedColumnList) {
            this(cursor, toColumNames(wantedColumnList));
        }


        public PreferredColumnOrderCursorWrapper( Cursor cursor, String[] wantedColumns) {
            super(cursor);
            mColumns = wantedColumns;
            // Sized from the untrimmed wanted list, so every converter index has a slot even if
            // mColumns is later shortened.
            mColumnMap = new int[mColumns.length];
            // Pre-filling with -1 marks every column as missing until remapColumns finds it.
            Arrays.fill(mColumnMap, -1);
            mColumns = remapColumns(cursor.getColumnNames(), wantedColumns);
        }

        /**
         * Fills mColumnMap and returns the wanted names cut after the last matched one. Example:
         * wanted {a, b, c}, cursor has only a and c gives map {0, -1, 1} and keeps all three
         * names; cursor has only a gives map {0, -1, -1} and returns {a}.
         */
        private String[] remapColumns(String[] columnNames, String[] wantedColumnNames) {
            int mapLength = 0;
            for (int i = 0; i < wantedColumnNames.length; i++) {
                // Calls super because this class's own getColumnIndex always throws.
                int k = super.getColumnIndex(wantedColumnNames[i]);
                mColumnMap[i] = k;
                if (k != -1)
                    mapLength = i;
            }

            // mapLength stays 0 when nothing matches, so at least the first name is always kept.
            if (mapLength + 1 < wantedColumnNames.length) {
                // drop trailing columns that were not found
                wantedColumnNames = Arrays.copyOf(wantedColumnNames, mapLength + 1);
            }

            return wantedColumnNames;
        }

        /**
         * Copies names in list order, so array index i matches the converter's column i.
         */
        private static String[] toColumNames(List<EntityConverter.SQLiteColumn> wantedColumns) {
            String[] res = new String[wantedColumns.size()];
            for (int i = res.length - 1; i >= 0; i--)
                res[i] = wantedColumns.get(i).name;

            return res;
        }

        @Override
        public byte[] getBlob(int columnIndex) {
            // Every typed getter first translates the converter index through mColumnMap; an index
            // beyond the wanted list throws ArrayIndexOutOfBoundsException.
            columnIndex = mColumnMap[columnIndex];
            if (columnIndex == -1) {
                return null;
            }

            return super.getBlob(columnIndex);
        }

        /**
         * Counts only up to the last matched column, so it can be smaller than the converter's
         * column count.
         */
        @Override
        public int getColumnCount() {
            return mColumns.length;
        }

        /**
         * Name lookups are blocked so converters must use positional indices, which this wrapper
         * remaps.
         */
        @Override
        public int getColumnIndex(String columnName) {
            throw new RuntimeException("Don't use getColumnIndex(), but use the indices supplied in the constructor.\n" +
                    "For use in an EntityConverter, the columns and indices are always in the same order as returned from EntityConverter.getColumns()");
        }

        @Override
        public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
            throw new RuntimeException("Don't use getColumnIndex(), but use the indices supplied in the constructor.\n" +
                    "For use in an EntityConverter, the columns and indices are always in the same order as returned from EntityConverter.getColumns()");
        }

        @Override
        public String[] getColumnNames() {
            return mColumns;
        }

        /**
         * A missing column reads as 0 for numbers, null for strings and blobs, and true for
         * isNull.
         */
        @Override
        public double getDouble(int columnIndex) {
            columnIndex = mColumnMap[columnIndex];
            if (columnIndex == -1) {
                return 0D;
            }

            return super.getDouble(columnIndex);
        }

        @Override
        public float getFloat(int columnIndex) {
            columnIndex = mColumnMap[columnIndex];
            if (columnIndex == -1) {
                return 0f;
            }

            return super.getFloat(columnIndex);
        }

        @Override
        public int getInt(int columnIndex) {
            columnIndex = mColumnMap[columnIndex];
            if (columnIndex == -1) {
                return 0;
            }
            return super.getInt(columnIndex);
        }

        @Override
        public long getLong(int columnIndex) {
            columnIndex = mColumnMap[columnIndex];
            if (columnIndex == -1) {
                return 0L;
            }
            return super.getLong(columnIndex);
        }

        @Override
        public short getShort(int columnIndex) {
            columnIndex = mColumnMap[columnIndex];
            if (columnIndex == -1) {
                return 0;
            }
            return super.getShort(columnIndex);
        }

        @Override
        public String getString(int columnIndex) {
            columnIndex = mColumnMap[columnIndex];
            if (columnIndex == -1) {
                return null;
            }
            return super.getString(columnIndex);
        }

        @Override
        public boolean isNull(int columnIndex) {
            columnIndex = mColumnMap[columnIndex];
            if (columnIndex == -1) {
                return true;
            }
            return super.isNull(columnIndex);
        }

    }

    /**
     * EntityConverter返回一个SQLColumns列表，其索引位置与EntityConverter.toValues/fromCursor中使用的列一致。
     * QueryResultIterator 包装Cursor，使Cursor获得的信息不需要预先知道列在结果表中的顺序，而根据EntityConverter.getColumns的顺序来。
     */
    static class QueryResultIterator<E> implements Iterator<E> {

        private final EntityConverter<E> mTranslator;
        private final Cursor mCursor;
        private boolean mHasNext;

        /**
         * Advances the underlying cursor itself; the wrapper shares its position, so reads through
         * either see the same row.
         */
        public QueryResultIterator(Cursor cursor, EntityConverter<E> translator) {
            // cursor indices are unknown, use translator's index instead
            mCursor = new PreferredColumnOrderCursorWrapper(cursor, translator.getColumns());
            mTranslator = translator;
            // A cursor before its first row is moved onto it; otherwise the current row is used if
            // it lies within the row count.
            if (cursor.getPosition() == -1)
                mHasNext = cursor.moveToNext();
            else
                mHasNext = cursor.getPosition() < cursor.getCount();
        }

        @Override
        public boolean hasNext() {
            return mHasNext;
        }

        /**
         * Converts the current row first and then advances, so hasNext always describes the row
         * the next call will read.
         */
        @Override
        public E next() {
            if (!mHasNext)
                throw new NoSuchElementException();

            E val = mTranslator.fromCursor(mCursor);
            // moveToNext returns false past the last row, which ends iteration.
            mHasNext = mCursor.moveToNext();
            return val;
        }

        /**
         * Removal is unsupported because rows come from a read-only query result.
         */
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

}
