/*
 * Maps RouteHistoryItem objects to the ROUTE_HISTORY table through greenDAO, keyed by the
 * caller-supplied string historyKey in column KEY. bindValues turns each non-null field into a
 * statement parameter, and readEntity copies the twelve columns back by position relative to a
 * cursor offset. Coordinates, route type and update time are boxed numbers, so each can be absent:
 * a null field is stored as NULL and read back as null, never as 0. The key never comes from
 * SQLite, so inserts keep whatever historyKey the entity already carries.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.RouteHistoryItem;

/**
 * DAO for table "ROUTE_HISTORY".
 */
public class RouteHistoryDao extends AbstractDao<RouteHistoryItem, String> {

    public static final String TABLENAME = "ROUTE_HISTORY";

    /**
     * Properties of entity RouteHistoryItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key; the Java field is historyKey while the
         * column is named KEY.
         */
        public final static Property HistoryKey = new Property(0, String.class, "historyKey", true, "KEY");
        public final static Property RouteType = new Property(1, Integer.class, "routeType", false, "ROUTE_TYPE");
        public final static Property StartX = new Property(2, Integer.class, "startX", false, "START_X");
        public final static Property StartY = new Property(3, Integer.class, "startY", false, "START_Y");
        public final static Property EndX = new Property(4, Integer.class, "endX", false, "END_X");
        public final static Property EndY = new Property(5, Integer.class, "endY", false, "END_Y");
        public final static Property Method = new Property(6, String.class, "method", false, "METHOD");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property FromPoiData = new Property(8, String.class, "fromPoiData", false, "FROM_POI_DATA");
        public final static Property ToPoiData = new Property(9, String.class, "toPoiData", false, "TO_POI_DATA");
        public final static Property MidPoiData = new Property(10, String.class, "midPoiData", false, "MID_POI_DATA");
        public final static Property UpdateTime = new Property(11, Long.class, "updateTime", false, "UPDATE_TIME");
    }

    public RouteHistoryDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only KEY carries a constraint; every other column accepts NULL, matching the boxed
        // fields that may be null.
        db.execSQL("CREATE TABLE " + constraint + "'ROUTE_HISTORY' (" +
                "'KEY' TEXT PRIMARY KEY," + // 0: historyKey
                "'ROUTE_TYPE' INTEGER," + // 1: routeType
                "'START_X' INTEGER," + // 2: startX
                "'START_Y' INTEGER," + // 3: startY
                "'END_X' INTEGER," + // 4: endX
                "'END_Y' INTEGER," + // 5: endY
                "'METHOD' TEXT," + // 6: method
                "'NAME' TEXT," + // 7: name
                "'FROM_POI_DATA' TEXT," + // 8: fromPoiData
                "'TO_POI_DATA' TEXT," + // 9: toPoiData
                "'MID_POI_DATA' TEXT," + // 10: midPoiData
                "'UPDATE_TIME' INTEGER);"); // 11: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RouteHistoryItem entity) {
        // Clearing first makes each unbound parameter NULL instead of a value left from a previous
        // entity on the same statement.
        stmt.clearBindings();
        if (entity.historyKey != null) {
            stmt.bindString(1, entity.historyKey);
        }
        if (entity.routeType != null) {
            // The Integer is unboxed and widened to long, since SQLiteStatement has no int binder;
            // INTEGER columns store it unchanged.
            stmt.bindLong(2, entity.routeType);
        }
        if (entity.startX != null) {
            stmt.bindLong(3, entity.startX);
        }
        if (entity.startY != null) {
            stmt.bindLong(4, entity.startY);
        }
        if (entity.endX != null) {
            stmt.bindLong(5, entity.endX);
        }
        if (entity.endY != null) {
            stmt.bindLong(6, entity.endY);
        }
        if (entity.method != null) {
            stmt.bindString(7, entity.method);
        }
        if (entity.name != null) {
            stmt.bindString(8, entity.name);
        }
        if (entity.fromPoiData != null) {
            stmt.bindString(9, entity.fromPoiData);
        }
        if (entity.toPoiData != null) {
            stmt.bindString(10, entity.toPoiData);
        }
        if (entity.midPoiData != null) {
            stmt.bindString(11, entity.midPoiData);
        }
        if (entity.updateTime != null) {
            // Index 12 is the last column, UPDATE_TIME; the Long is bound directly.
            stmt.bindLong(12, entity.updateTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the same column as historyKey in readEntity, position offset + 0, so a key can be
        // had without building the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public RouteHistoryItem readEntity(Cursor cursor, int offset) {
        RouteHistoryItem entity = new RouteHistoryItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RouteHistoryItem entity, int offset) {
        entity.historyKey = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        // getInt narrows the stored INTEGER back to int for the Integer field; the isNull test
        // keeps absent values null.
        entity.routeType = cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1);
        entity.startX = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.startY = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        entity.endX = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.endY = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.method = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.name = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.fromPoiData = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.toPoiData = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.midPoiData = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        // getLong, not getInt, because the field is a Long and the value may exceed int range.
        entity.updateTime = cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11);
    }

    @Override
    protected String updateKeyAfterInsert(RouteHistoryItem entity, long rowId) {
        // The key is a string the caller sets, so rowId is ignored and the entity's own key is
        // returned unchanged.
        return entity.historyKey;
    }

    @Override
    public String getKey(RouteHistoryItem entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.historyKey : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
