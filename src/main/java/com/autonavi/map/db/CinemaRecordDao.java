/*
 * Maps CinemaRecord objects to rows of the CINEMA_RECORD SQLite table for the greenDAO base class,
 * which calls these overrides when it inserts, loads or updates entities. The Properties ordinals,
 * the column order in createTable, the 1-based bind indexes and the cursor offsets all follow one
 * order (id, name, cityCode, city, useCount), so a column added or moved must change in all four
 * places together. The Long id is filled by SQLite on insert and copied back onto the entity by
 * updateKeyAfterInsert.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.CinemaRecord;
import unnamed.DaoSession2;

/**
 * DAO for table "CINEMA_RECORD".
 */
public class CinemaRecordDao extends AbstractDao<CinemaRecord, Long> {

    public static final String TABLENAME = "CINEMA_RECORD";

    /**
     * Properties of entity CinemaRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset used by readKey and readEntity, and one less than the
         * bind index; true marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CityCode = new Property(2, String.class, "cityCode", false, "CITY_CODE");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        /**
         * The constant is named Count, but it maps the entity field useCount to the USE_COUNT
         * column.
         */
        public final static Property Count = new Property(4, Integer.class, "useCount", false, "USE_COUNT");
    }

    public CinemaRecordDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a repeated call does nothing; with false execSQL throws if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CINEMA_RECORD' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'CITY_CODE' TEXT," + // 2: cityCode
                "'CITY' TEXT," + // 3: city
                "'USE_COUNT' INTEGER);"); // 4: useCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CinemaRecord entity) {
        // A null field skips its bind, so clearing first makes that parameter NULL instead of a
        // value left from an earlier entity.
        stmt.clearBindings();
        // A null id stays unbound, so the AUTOINCREMENT column receives a new row id from SQLite.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.name != null) {
            stmt.bindString(2, entity.name);
        }
        if (entity.cityCode != null) {
            stmt.bindString(3, entity.cityCode);
        }
        if (entity.city != null) {
            stmt.bindString(4, entity.city);
        }
        if (entity.useCount != null) {
            stmt.bindLong(5, entity.useCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CinemaRecord readEntity(Cursor cursor, int offset) {
        CinemaRecord entity = new CinemaRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CinemaRecord entity, int offset) {
        // The offset lets this entity's columns start anywhere in a wider cursor: with offset 3,
        // id is read from column 3 and useCount from column 7.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.cityCode = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.city = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.useCount = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
    }

    @Override
    protected Long updateKeyAfterInsert(CinemaRecord entity, long rowId) {
        // Example: an entity inserted with a null id and stored as row 12 ends with entity.id set
        // to 12, and 12 is returned as its key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(CinemaRecord entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
