/*
 * Maps IdqSearchCache objects to the IDQSEARCH_CACHE table for the greenDAO base class, which
 * calls these overrides to bind, read and key each row. Each row holds a caller-supplied String
 * key as primary key, a TEXT data value and a Long time. The column order is shared by the
 * Properties ordinals, createTable, the bind indexes and the cursor offsets, so a change has to be
 * made in all of them.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.IdqSearchCache;

/**
 * DAO for table "IDQSEARCH_CACHE".
 */
public class IDQSearchCacheDao extends AbstractDao<IdqSearchCache, String> {

    public static final String TABLENAME = "IDQSEARCH_CACHE";

    /**
     * Properties of entity IdqSearchCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key field is the primary key at ordinal 0, read by readKey at offset + 0.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
    }

    public IDQSearchCacheDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a repeated call does nothing; with false execSQL throws if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'IDQSEARCH_CACHE' (" +
                "'KEY' TEXT PRIMARY KEY," + // 0: key
                "'DATA' TEXT," + // 1: data
                "'TIME' INTEGER);"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, IdqSearchCache entity) {
        // Null fields skip their bind, so clearing first makes those parameters NULL instead of
        // reusing earlier values.
        stmt.clearBindings();
        if (entity.key != null) {
            stmt.bindString(1, entity.key);
        }
        if (entity.data != null) {
            stmt.bindString(2, entity.data);
        }
        if (entity.time != null) {
            // A null time leaves the column NULL, which readEntity turns back into a null Long,
            // not 0.
            stmt.bindLong(3, entity.time);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public IdqSearchCache readEntity(Cursor cursor, int offset) {
        IdqSearchCache entity = new IdqSearchCache();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IdqSearchCache entity, int offset) {
        // With offset 3, key is read from cursor column 3, data from 4 and time from 5.
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.data = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.time = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }

    @Override
    protected String updateKeyAfterInsert(IdqSearchCache entity, long rowId) {
        // The SQLite row id is discarded because the key is the caller's string; a null key is
        // returned as null.
        return entity.key;
    }

    @Override
    public String getKey(IdqSearchCache entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.key : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
