/*
 * Maps HotelBrowseHistoryEntity objects to rows of the HOTEL_BROWSE_HISTORY_RECORD table for the
 * greenDAO base class, which calls these overrides to bind, read and key each row. The Long id is
 * generated by SQLite and written back after insert. The time field is a java.util.Date stored as
 * epoch milliseconds in an INTEGER column. Columns keep one order across Properties, createTable,
 * the bind indexes and the cursor offsets.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.HotelBrowseHistoryEntity;

/**
 * DAO for table "HOTEL_BROWSE_HISTORY_RECORD".
 */
public class HotelBrowseHistoryRecordDao extends AbstractDao<HotelBrowseHistoryEntity, Long> {

    public static final String TABLENAME = "HOTEL_BROWSE_HISTORY_RECORD";

    /**
     * Properties of entity HotelBrowseHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property PoiId = new Property(1, String.class, "poiId", false, "POI_ID");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        /**
         * The Date type is converted to and from a millisecond count in bindValues and readEntity.
         */
        public final static Property Time = new Property(3, java.util.Date.class, "time", false, "TIME");
    }

    public HotelBrowseHistoryRecordDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a repeated call does nothing; with false execSQL throws if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'HOTEL_BROWSE_HISTORY_RECORD' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'POI_ID' TEXT," + // 1: poiId
                "'DATA' TEXT," + // 2: data
                "'TIME' INTEGER);"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HotelBrowseHistoryEntity entity) {
        // Null fields skip their bind, so clearing first leaves them NULL instead of values from a
        // previous entity.
        stmt.clearBindings();
        // A null id stays unbound, so SQLite assigns the next AUTOINCREMENT row id.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.poiId != null) {
            stmt.bindString(2, entity.poiId);
        }
        if (entity.data != null) {
            stmt.bindString(3, entity.data);
        }
        if (entity.time != null) {
            // Stores the Date as milliseconds since the epoch, so a Date whose getTime() is 1500
            // is saved as 1500.
            stmt.bindLong(4, entity.time.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HotelBrowseHistoryEntity readEntity(Cursor cursor, int offset) {
        HotelBrowseHistoryEntity entity = new HotelBrowseHistoryEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HotelBrowseHistoryEntity entity, int offset) {
        // Columns are read at offset plus ordinal, so with offset 2, id comes from column 2 and
        // time from column 5.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.poiId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.data = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // Rebuilds a Date from the stored milliseconds; a NULL column gives a null Date instead of
        // the epoch.
        entity.time = cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(HotelBrowseHistoryEntity entity, long rowId) {
        // Example: an entity inserted with a null id and stored as row 9 gets entity.id 9, which
        // is returned as its key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(HotelBrowseHistoryEntity entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
