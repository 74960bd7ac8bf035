/*
 * Maps KeyValuePair2 objects to rows of the two-column LIFE_POI table through greenDAO's
 * AbstractDao, using the string key as the primary key. The base class fills its insert statements
 * with bindValues and turns cursor rows back into objects with readKey and readEntity. Positions 0
 * and 1 must stay the same in Properties, createTable, bindValues and readEntity.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.KeyValuePair2;

/**
 * DAO for table "LIFE_POI".
 */
public class LifePoiDao extends AbstractDao<KeyValuePair2, String> {

    public static final String TABLENAME = "LIFE_POI";

    /**
     * Properties of entity KeyValuePair2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public LifePoiDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY has no NOT NULL, and SQLite accepts NULL in a non-INTEGER primary key, so a pair
        // with a null key is stored rather than rejected.
        db.execSQL("CREATE TABLE " + constraint + "'LIFE_POI' (" +
                "'KEY' TEXT PRIMARY KEY," + // 0: key
                "'VALUE' TEXT);"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, KeyValuePair2 entity) {
        // The base class reuses statements across inserts, so clearing first makes a null field
        // bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        if (entity.key != null) {
            stmt.bindString(1, entity.key);
        }
        if (entity.value != null) {
            stmt.bindString(2, entity.value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so with offset 2 the key is
        // read from column 2 and the value from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public KeyValuePair2 readEntity(Cursor cursor, int offset) {
        KeyValuePair2 entity = new KeyValuePair2();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, KeyValuePair2 entity, int offset) {
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.value = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected String updateKeyAfterInsert(KeyValuePair2 entity, long rowId) {
        // The key is the string the caller supplied, so the SQLite rowId is not used and the
        // entity is left unchanged.
        return entity.key;
    }

    @Override
    public String getKey(KeyValuePair2 entity) {
        return entity != null ? entity.key : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
