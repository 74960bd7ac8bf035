/*
 * Holds process-wide readable and writable SQLiteDatabase handles taken from a DatabaseHelper, and
 * hands out the single enum instance. getInstance must run first, since both handles start null
 * and every other method dereferences them. Queries go to the readable handle. insert, update,
 * execSQL and delete run on the writable handle inside mWriteLock, so these four never overlap one
 * another. getDb returns the writable handle directly, outside that lock.
 */
package com.autonavi.minimap.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import unnamed.DatabaseHelper;

public enum MapDataBase {
    INSTANCE;

    /**
     * Static and volatile so that handles set in getInstance are seen by other threads.
     */
    private static volatile SQLiteDatabase mReadableDB;
    private static volatile SQLiteDatabase mWritableDB;
    private static final Object mWriteLock = new Object();

    public static MapDataBase getInstance(DatabaseHelper sqLiteOpenHelper) {
        // Both handles are reopened when either is missing; once both are set, later calls ignore
        // the helper passed in.
        if (mWritableDB == null || mReadableDB == null) {
            mWritableDB = sqLiteOpenHelper.getWritableDatabase();
            mReadableDB = sqLiteOpenHelper.getReadableDatabase();
        }
        return INSTANCE;
    }

    public final Cursor rawQuery(String sql, String[] selectionArgs) {
        // Raw SQL runs on the readable handle, with ? placeholders bound from selectionArgs.
        return mReadableDB.rawQuery(sql, selectionArgs);
    }

    public final Cursor query(String table, String[] columns, String selection,
                              String[] selectionArgs, String groupBy, String having,
                              String orderBy) {
        return mReadableDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public final Cursor query(String table, String[] columns, String selection,
                              String[] selectionArgs, String groupBy, String having,
                              String orderBy, String limit) {
        return mReadableDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public final Cursor query(boolean distinct, String table, String[] columns,
                              String selection, String[] selectionArgs, String groupBy,
                              String having, String orderBy, String limit) {
        return mReadableDB.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public final long insert(String table, String nullColumnHack, ContentValues values) {
        // The one lock for every write through this class; callers that write through getDb do not
        // take it.
        synchronized (mWriteLock) {
            return getDb().insert(table, nullColumnHack, values);
        }
    }

    public final int update(String table, ContentValues values, String whereClause,
                            String[] whereArgs) {
        synchronized (mWriteLock) {
            return getDb().update(table, values, whereClause, whereArgs);
        }
    }

    public final void execSQL(String sql) {
        synchronized (mWriteLock) {
            getDb().execSQL(sql);
        }
    }

    public final int delete(String table, String whereClause, String[] whereArgs) {
        synchronized (mWriteLock) {
            return getDb().delete(table, whereClause, whereArgs);
        }
    }



    public final SQLiteDatabase getDb() {
        return mWritableDB;
    }
}
