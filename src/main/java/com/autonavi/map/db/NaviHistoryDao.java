/*
 * Keeps NaviHistory entries in the NAVI_HISTORY table through greenDAO's AbstractDao. Each row
 * holds POI_JSON text and a TIME number, keyed by a Long id that SQLite generates. On insert, the
 * base class binds the entity through bindValues and then calls updateKeyAfterInsert, so the
 * entity carries its new id for later updates and deletes. readEntity maps the three columns back
 * in the same order.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.NaviHistory;

/**
 * DAO for table "NAVI_HISTORY".
 */
public class NaviHistoryDao extends AbstractDao<NaviHistory, Long> {

    public static final String TABLENAME = "NAVI_HISTORY";

    /**
     * Properties of entity NaviHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property PoiJson = new Property(1, String.class, "poiJson", false, "POI_JSON");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
    }

    public NaviHistoryDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before in this table, so an
        // id from a deleted entry is not given to a new one.
        db.execSQL("CREATE TABLE " + constraint + "'NAVI_HISTORY' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'POI_JSON' TEXT," + // 1: poiJson
                "'TIME' INTEGER);"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NaviHistory entity) {
        // The statement is reused, so clearing it keeps a null poiJson or time from picking up a
        // value bound for an earlier entry.
        stmt.clearBindings();
        // The id is bound only when set. A fresh entity therefore gets a generated key, while one
        // that already has an id is written under that id, and a plain INSERT of an id already in
        // the table fails the primary-key constraint.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.poiJson != null) {
            stmt.bindString(2, entity.poiJson);
        }
        if (entity.time != null) {
            stmt.bindLong(3, entity.time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NaviHistory readEntity(Cursor cursor, int offset) {
        NaviHistory entity = new NaviHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NaviHistory entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.poiJson = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // TIME is null-checked like the other columns, so a missing time stays null instead of
        // becoming whatever number the cursor would return.
        entity.time = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }

    @Override
    protected Long updateKeyAfterInsert(NaviHistory entity, long rowId) {
        // Example: a new entry stored as row 5 gets entity.id = 5, and 5 is returned as its key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(NaviHistory entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
