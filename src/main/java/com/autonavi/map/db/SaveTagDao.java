/*
 * Maps SaveTag objects to the three-column SAVE_TAG table through greenDAO, keyed by the
 * caller-supplied string id in column KEY. bindValues binds each of id, userId and data only when
 * non-null, and readEntity reads them back in the same order from a cursor offset.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.SaveTag;

/**
 * DAO for table "SAVE_TAG".
 */
public class SaveTagDao extends AbstractDao<SaveTag, String> {

    public static final String TABLENAME = "SAVE_TAG";

    /**
     * Properties of entity SaveTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key flag is set on this property, and its column is named KEY rather than ID.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "KEY");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }

    public SaveTagDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SAVE_TAG' (" +
                "'KEY' TEXT PRIMARY KEY," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'DATA' TEXT);"); // 2: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SaveTag entity) {
        // Cleared first so a null field becomes NULL instead of a value left from a previous
        // entity.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindString(1, entity.id);
        }
        if (entity.userId != null) {
            stmt.bindString(2, entity.userId);
        }
        if (entity.data != null) {
            stmt.bindString(3, entity.data);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads column offset + 0, the same value readEntity puts into id.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SaveTag readEntity(Cursor cursor, int offset) {
        SaveTag entity = new SaveTag();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SaveTag entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.data = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected String updateKeyAfterInsert(SaveTag entity, long rowId) {
        // The key is the entity's own id, so the SQLite rowId is not used.
        return entity.id;
    }

    @Override
    public String getKey(SaveTag entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
