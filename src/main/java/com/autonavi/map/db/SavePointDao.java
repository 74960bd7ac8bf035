/*
 * Maps FavoriteRecord objects to the SAVE_POINT table through greenDAO. Unlike the other tables
 * here, the primary key is not the first column: KEY holds poiId at position 4, so readKey,
 * bindValues and readEntity all address it there. bindValues writes the six fields in column
 * order, skipping nulls, and readEntity reads them back by offset.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.FavoriteRecord;

/**
 * DAO for table "SAVE_POINT".
 */
public class SavePointDao extends AbstractDao<FavoriteRecord, String> {

    public static final String TABLENAME = "SAVE_POINT";

    /**
     * Properties of entity FavoriteRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The third argument is the Java field, the fifth the column: field category lives in
         * column USER_ID, and field label in GROUP_NAME on the next line.
         */
        public final static Property UserId = new Property(0, String.class, "category", false, "USER_ID");
        public final static Property Group = new Property(1, String.class, "label", false, "GROUP_NAME");
        public final static Property PoiJson = new Property(2, String.class, "poiJson", false, "POI_JSON");
        public final static Property CommonName = new Property(3, String.class, "commonName", false, "COMMON_NAME");
        /**
         * Ordinal 4 with the key flag set, so key lookups read cursor position offset + 4.
         */
        public final static Property PoiId = new Property(4, String.class, "poiId", true, "KEY");
        public final static Property Timestamp = new Property(5, Long.class, "timestamp", false, "TIMESTAMP");
    }

    public SavePointDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The PRIMARY KEY column is declared fifth, so its position matches ordinal 4.
        db.execSQL("CREATE TABLE " + constraint + "'SAVE_POINT' (" +
                "'USER_ID' TEXT," + // 0: category
                "'GROUP_NAME' TEXT," + // 1: label
                "'POI_JSON' TEXT," + // 2: poiJson
                "'COMMON_NAME' TEXT," + // 3: commonName
                "'KEY' TEXT PRIMARY KEY," + // 4: poiId
                "'TIMESTAMP' INTEGER);"); // 5: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FavoriteRecord entity) {
        stmt.clearBindings();
        if (entity.category != null) {
            stmt.bindString(1, entity.category);
        }
        if (entity.label != null) {
            stmt.bindString(2, entity.label);
        }
        if (entity.poiJson != null) {
            stmt.bindString(3, entity.poiJson);
        }
        if (entity.commonName != null) {
            stmt.bindString(4, entity.commonName);
        }
        if (entity.poiId != null) {
            // poiId binds at index 5, one above its ordinal 4.
            stmt.bindString(5, entity.poiId);
        }
        if (entity.timestamp != null) {
            stmt.bindLong(6, entity.timestamp);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset + 4, not + 0, because the key column is fifth in the table.
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    public FavoriteRecord readEntity(Cursor cursor, int offset) {
        FavoriteRecord entity = new FavoriteRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FavoriteRecord entity, int offset) {
        entity.category = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.label = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.poiJson = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.commonName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.poiId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        // The timestamp is a Long, so a NULL column stays null rather than becoming 0.
        entity.timestamp = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
    }

    @Override
    protected String updateKeyAfterInsert(FavoriteRecord entity, long rowId) {
        // The key is poiId set by the caller, so the SQLite rowId is not used.
        return entity.poiId;
    }

    @Override
    public String getKey(FavoriteRecord entity) {
        return entity != null ? entity.poiId : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
