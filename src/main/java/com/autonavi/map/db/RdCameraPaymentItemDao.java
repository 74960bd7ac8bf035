/*
 * Persists RdCameraPaymentItem records in the RD_CAMERA_PAYMENT_ITEM table through greenDAO's
 * AbstractDao. Each row is a DATA text keyed by a Long id that SQLite generates. bindValues and
 * readEntity move the two fields in column order. After an insert, updateKeyAfterInsert puts the
 * new row id into the entity so that getKey can find the row later.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.autonavi.map.db.model.RdCameraPaymentItem;
import unnamed.DaoSession2;

/**
 * DAO for table "RD_CAMERA_PAYMENT_ITEM".
 */
public class RdCameraPaymentItemDao extends AbstractDao<RdCameraPaymentItem, Long> {

    public static final String TABLENAME = "RD_CAMERA_PAYMENT_ITEM";

    /**
     * Properties of entity RdCameraPaymentItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    }

    public RdCameraPaymentItemDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps generated ids above any used before in this table, so an id from a
        // deleted item is not handed to a new one.
        db.execSQL("CREATE TABLE " + constraint + "'RD_CAMERA_PAYMENT_ITEM' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'DATA' TEXT);"); // 1: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RdCameraPaymentItem entity) {
        // Clearing the reused statement makes a null data field bind as SQL NULL rather than keep
        // an earlier item's value.
        stmt.clearBindings();
        // Leaving a null id unbound lets SQLite generate it, while a set id is written under that
        // value.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.data != null) {
            stmt.bindString(2, entity.data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RdCameraPaymentItem readEntity(Cursor cursor, int offset) {
        RdCameraPaymentItem entity = new RdCameraPaymentItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RdCameraPaymentItem entity, int offset) {
        // Both columns are null-checked so that a NULL id or data stays null in the entity instead
        // of being turned into a value by the cursor.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.data = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected Long updateKeyAfterInsert(RdCameraPaymentItem entity, long rowId) {
        // Example: an item with a null id stored as row 3 gets entity.id = 3, and 3 is returned as
        // its key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(RdCameraPaymentItem entity) {
        // A null entity, or an item not yet inserted, gives null.
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
