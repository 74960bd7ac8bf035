/*
 * Stores NearbyIcon entries in the NEARBY_ICON table through greenDAO's AbstractDao. Each row has
 * nine text columns keyed by a caller-supplied string id. bindValues writes fields in column order
 * to parameters 1 to 9. readEntity reads them back from a cursor starting at a given offset.
 * Because the key is text, nothing is written back after an insert: updateKeyAfterInsert and
 * getKey both just return the id field. Every field is a String, including isNew and isMarking, so
 * no value is converted on the way in or out.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.NearbyIcon;

/**
 * DAO for table "NEARBY_ICON".
 */
public class NearbyIconDao extends AbstractDao<NearbyIcon, String> {

    public static final String TABLENAME = "NEARBY_ICON";

    /**
     * Properties of entity NearbyIcon.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key flag makes id the value getKey returns and the base class uses for load,
         * update and delete by key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property DisplayName = new Property(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property SearchName = new Property(3, String.class, "searchName", false, "SEARCH_NAME");
        public final static Property ActionType = new Property(4, String.class, "actionType", false, "ACTION_TYPE");
        public final static Property ActionUrl = new Property(5, String.class, "actionUrl", false, "ACTION_URL");
        public final static Property IconUrl = new Property(6, String.class, "iconUrl", false, "ICON_URL");
        public final static Property IsNew = new Property(7, String.class, "isNew", false, "IS_NEW");
        public final static Property IsMarking = new Property(8, String.class, "isMarking", false, "IS_MARKING");
    }

    public NearbyIconDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on ID means SQLite rejects the insert of an icon whose id is null, since
        // bindValues then leaves parameter 1 as NULL. The other eight columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'NEARBY_ICON' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL," + // 0: id
                "'TYPE' TEXT," + // 1: type
                "'DISPLAY_NAME' TEXT," + // 2: displayName
                "'SEARCH_NAME' TEXT," + // 3: searchName
                "'ACTION_TYPE' TEXT," + // 4: actionType
                "'ACTION_URL' TEXT," + // 5: actionUrl
                "'ICON_URL' TEXT," + // 6: iconUrl
                "'IS_NEW' TEXT," + // 7: isNew
                "'IS_MARKING' TEXT);"); // 8: isMarking
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NearbyIcon entity) {
        // Clearing first matters because the statement is reused: any field skipped below is then
        // bound as SQL NULL rather than keeping an earlier icon's value.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindString(1, entity.id);
        }
        if (entity.type != null) {
            stmt.bindString(2, entity.type);
        }
        if (entity.displayName != null) {
            stmt.bindString(3, entity.displayName);
        }
        if (entity.searchName != null) {
            stmt.bindString(4, entity.searchName);
        }
        if (entity.actionType != null) {
            stmt.bindString(5, entity.actionType);
        }
        if (entity.actionUrl != null) {
            stmt.bindString(6, entity.actionUrl);
        }
        if (entity.iconUrl != null) {
            stmt.bindString(7, entity.iconUrl);
        }
        // isNew and isMarking are stored as plain strings, so later queries on these columns
        // compare against whatever text the caller set, not a boolean.
        if (entity.isNew != null) {
            stmt.bindString(8, entity.isNew);
        }
        if (entity.isMarking != null) {
            stmt.bindString(9, entity.isMarking);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NearbyIcon readEntity(Cursor cursor, int offset) {
        NearbyIcon entity = new NearbyIcon();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NearbyIcon entity, int offset) {
        // offset moves all nine reads together. With offset 0 the columns are 0 to 8. With offset
        // 5, id is read from column 5 and isMarking from column 13.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.type = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.displayName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.searchName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.actionType = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.actionUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.iconUrl = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.isNew = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.isMarking = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    @Override
    protected String updateKeyAfterInsert(NearbyIcon entity, long rowId) {
        // The key is the id string already on the entity, so the SQLite rowId is not used.
        return entity.id;
    }

    @Override
    public String getKey(NearbyIcon entity) {
        // A null entity gives null instead of throwing, and an icon with a null id also gives
        // null.
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
