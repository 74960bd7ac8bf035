/*
 * Maps BusLine objects to rows of the REAL_TIME_BUS_ITEM table through greenDAO's AbstractDao.
 * bindValues writes the seven fields into a prepared statement, and the readEntity pair fills an
 * entity from a cursor row. The Property ordinals, the CREATE column order, the bind indexes and
 * the cursor offsets follow one sequence, so a column added or moved must change in all four. No
 * column is marked as key, so readKey and getKey give null for every row.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.BusLine;
import unnamed.DaoSession2;

/**
 * DAO for table "REAL_TIME_BUS_ITEM".
 */
public class RealTimeBusItemDao extends AbstractDao<BusLine, String> {

    public static final String TABLENAME = "REAL_TIME_BUS_ITEM";

    /**
     * Properties of entity BusLine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position; the fourth, false for all seven
         * here, marks the primary key.
         */
        public final static Property Key = new Property(0, String.class, "key", false, "KEY");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property PoiId = new Property(3, String.class, "poiId", false, "POI_ID");
        public final static Property StationName = new Property(4, String.class, "stationName", false, "STATION_NAME");
        public final static Property Longitude = new Property(5, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(6, Double.class, "latitude", false, "LATITUDE");
    }

    public RealTimeBusItemDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS, which does nothing on a
        // database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'REAL_TIME_BUS_ITEM' (" +
                "'KEY' TEXT," + // 0: key
                "'ID' TEXT," + // 1: id
                "'TITLE' TEXT," + // 2: title
                "'POI_ID' TEXT," + // 3: poiId
                "'STATION_NAME' TEXT," + // 4: stationName
                "'LONGITUDE' REAL," + // 5: longitude
                "'LATITUDE' REAL);"); // 6: latitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BusLine entity) {
        // Cleared first so a null field stays unbound and is stored as NULL rather than keeping a
        // value from an earlier use of the statement.
        stmt.clearBindings();
        if (entity.key != null) {
            stmt.bindString(1, entity.key);
        }
        if (entity.id != null) {
            stmt.bindString(2, entity.id);
        }
        if (entity.title != null) {
            stmt.bindString(3, entity.title);
        }
        if (entity.poiId != null) {
            stmt.bindString(4, entity.poiId);
        }
        if (entity.stationName != null) {
            stmt.bindString(5, entity.stationName);
        }
        if (entity.longitude != null) {
            stmt.bindDouble(6, entity.longitude);
        }
        if (entity.latitude != null) {
            // Bind indexes are one-based, one above the ordinal: latitude is ordinal 6, column 6
            // in the CREATE statement, bind index 7 and cursor position offset + 6.
            stmt.bindDouble(7, entity.latitude);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The table has no key column, so nothing is read here.
        return null;
    }

    @Override
    public BusLine readEntity(Cursor cursor, int offset) {
        BusLine entity = new BusLine();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BusLine entity, int offset) {
        // offset is where this entity's first column sits in the cursor, so the seven reads stay
        // correct when these columns follow others in the row.
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.title = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.poiId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.stationName = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        // Boxed Double fields keep SQL NULL as null instead of 0.0.
        entity.longitude = cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5);
        entity.latitude = cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6);
    }

    @Override
    protected String updateKeyAfterInsert(BusLine entity, long rowId) {
        // With no key field, the rowId SQLite assigned is not stored on the entity.
        return null;
    }

    @Override
    public String getKey(BusLine entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
