/*
 * Maps H5WebStorageEntry objects, which are key and value string pairs, to the H5_WEB_STORAGE
 * table for the greenDAO base class, which calls these overrides to bind, read and key each row.
 * The primary key is a separate Long id that SQLite generates; the string KEY column has no
 * uniqueness constraint, so several rows can share one key. Column order is the same in the
 * Properties ordinals, createTable, the bind indexes and the cursor offsets.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.H5WebStorageEntry;

/**
 * DAO for table "H5_WEB_STORAGE".
 */
public class H5WebStorageDao extends AbstractDao<H5WebStorageEntry, Long> {

    public static final String TABLENAME = "H5_WEB_STORAGE";

    /**
     * Properties of entity H5WebStorageEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag: readKey reads offset + 0, and bindValues uses index
         * 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * An ordinary TEXT column: the primary key is id, not this field.
         */
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
    }

    public H5WebStorageDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a repeated call does nothing; with false execSQL throws if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'H5_WEB_STORAGE' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'KEY' TEXT," + // 1: key
                "'VALUE' TEXT);"); // 2: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, H5WebStorageEntry entity) {
        // Fields that are null skip their bind, so clearing first makes them NULL instead of
        // reusing earlier values.
        stmt.clearBindings();
        // Leaving a null id unbound lets the AUTOINCREMENT column receive a fresh row id.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.key != null) {
            stmt.bindString(2, entity.key);
        }
        if (entity.value != null) {
            stmt.bindString(3, entity.value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public H5WebStorageEntry readEntity(Cursor cursor, int offset) {
        H5WebStorageEntry entity = new H5WebStorageEntry();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, H5WebStorageEntry entity, int offset) {
        // With offset 1, id is read from cursor column 1 and value from column 3.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.key = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.value = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected Long updateKeyAfterInsert(H5WebStorageEntry entity, long rowId) {
        // Example: an entry inserted with a null id and stored as row 4 ends with entity.id set to
        // 4.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(H5WebStorageEntry entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
