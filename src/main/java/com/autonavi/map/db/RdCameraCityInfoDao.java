/*
 * Stores RdCameraCityInfo entries in the RD_CAMERA_CITY_INFO table through greenDAO's AbstractDao,
 * one DATA text per city name, with the name as primary key. bindValues and readEntity move the
 * two fields in column order. Because the key is the caller's string, nothing is written back
 * after an insert.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.RdCameraCityInfo;

/**
 * DAO for table "RD_CAMERA_CITY_INFO".
 */
public class RdCameraCityInfoDao extends AbstractDao<RdCameraCityInfo, String> {

    public static final String TABLENAME = "RD_CAMERA_CITY_INFO";

    /**
     * Properties of entity RdCameraCityInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Using the city name as primary key allows at most one row per non-null name. A plain
         * INSERT of a name already present fails the constraint.
         */
        public final static Property CityName = new Property(0, String.class, "cityName", true, "CITY_NAME");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    }

    public RdCameraCityInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CITY_NAME has no NOT NULL, and SQLite accepts NULL in a non-INTEGER primary key, so an
        // entry with a null name is stored rather than rejected.
        db.execSQL("CREATE TABLE " + constraint + "'RD_CAMERA_CITY_INFO' (" +
                "'CITY_NAME' TEXT PRIMARY KEY," + // 0: cityName
                "'DATA' TEXT);"); // 1: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RdCameraCityInfo entity) {
        // The statement is reused, so clearing makes a null field bind as SQL NULL instead of the
        // last entry's value.
        stmt.clearBindings();
        if (entity.cityName != null) {
            stmt.bindString(1, entity.cityName);
        }
        if (entity.data != null) {
            stmt.bindString(2, entity.data);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public RdCameraCityInfo readEntity(Cursor cursor, int offset) {
        RdCameraCityInfo entity = new RdCameraCityInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RdCameraCityInfo entity, int offset) {
        // With offset 4, the city name comes from cursor column 4 and the data from column 5.
        entity.cityName = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.data = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected String updateKeyAfterInsert(RdCameraCityInfo entity, long rowId) {
        // The key is the city name already on the entity, so the SQLite rowId is not used.
        return entity.cityName;
    }

    @Override
    public String getKey(RdCameraCityInfo entity) {
        return entity != null ? entity.cityName : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
