/*
 * Maps TipItem objects to the 23-column TIPITEM table for greenDAO, keyed by an autoincrement Long
 * id. Text columns, the id and the time are bound only when non-null. The primitive int and double
 * fields have NOT NULL columns; they are always bound and read back as zero when NULL. The time
 * column holds a Date as epoch milliseconds. After an insert the new row id is written into the
 * entity, and readEntity rebuilds each field from offset + its ordinal.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.autonavi.map.db.model.TipItem;
import unnamed.DaoSession2;

/**
 * DAO for table "TIPITEM".
 */
public class TipItemDao extends AbstractDao<TipItem, Long> {

    public static final String TABLENAME = "TIPITEM";

    /**
     * Properties of entity TipItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Declared with the primitive int.class, so the entity field cannot be null; its column is
         * NOT NULL and bindValues always binds it.
         */
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property DataType = new Property(2, int.class, "dataType", false, "DATA_TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Adcode = new Property(4, String.class, "adcode", false, "ADCODE");
        public final static Property District = new Property(5, String.class, "district", false, "DISTRICT");
        public final static Property Poiid = new Property(6, String.class, "poiid", false, "POIID");
        public final static Property Addr = new Property(7, String.class, "addr", false, "ADDR");
        /**
         * X and Y use the primitive double type and map to REAL NOT NULL columns, so an entity
         * that never set them is saved with 0.0.
         */
        public final static Property X = new Property(8, double.class, "x", false, "X");
        public final static Property Y = new Property(9, double.class, "y", false, "Y");
        public final static Property PoiTag = new Property(10, String.class, "poiTag", false, "POI_TAG");
        public final static Property FuncText = new Property(11, String.class, "funcText", false, "FUNC_TEXT");
        public final static Property Shortname = new Property(12, String.class, "shortname", false, "SHORTNAME");
        public final static Property DisplayInfo = new Property(13, String.class, "displayInfo", false, "DISPLAY_INFO");
        public final static Property Iconinfo = new Property(14, int.class, "iconinfo", false, "ICONINFO");
        public final static Property SearchQuery = new Property(15, String.class, "searchQuery", false, "SEARCH_QUERY");
        public final static Property Terminals = new Property(16, String.class, "terminals", false, "TERMINALS");
        public final static Property IgnoreDistrict = new Property(17, int.class, "ignoreDistrict", false, "IGNORE_DISTRICT");
        public final static Property SearchTag = new Property(18, String.class, "searchTag", false, "SEARCH_TAG");
        /**
         * A Date maps to an INTEGER column holding Date.getTime(), the milliseconds since the
         * epoch.
         */
        public final static Property Time = new Property(19, java.util.Date.class, "time", false, "TIME");
        public final static Property HistoryType = new Property(20, int.class, "historyType", false, "HISTORY_TYPE");
        public final static Property RichRating = new Property(21, String.class, "richRating", false, "RICH_RATING");
        public final static Property NumReview = new Property(22, String.class, "numReview", false, "NUM_REVIEW");
    }

    public TipItemDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so binding NULL there lets SQLite choose the
        // id. The NOT NULL columns all belong to primitive fields, and bindValues binds each of
        // them on every insert.
        db.execSQL("CREATE TABLE " + constraint + "'TIPITEM' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'TYPE' INTEGER NOT NULL," + // 1: type
                "'DATA_TYPE' INTEGER NOT NULL," + // 2: dataType
                "'NAME' TEXT," + // 3: name
                "'ADCODE' TEXT," + // 4: adcode
                "'DISTRICT' TEXT," + // 5: district
                "'POIID' TEXT," + // 6: poiid
                "'ADDR' TEXT," + // 7: addr
                "'X' REAL NOT NULL," + // 8: x
                "'Y' REAL NOT NULL," + // 9: y
                "'POI_TAG' TEXT," + // 10: poiTag
                "'FUNC_TEXT' TEXT," + // 11: funcText
                "'SHORTNAME' TEXT," + // 12: shortname
                "'DISPLAY_INFO' TEXT," + // 13: displayInfo
                "'ICONINFO' INTEGER NOT NULL," + // 14: iconinfo
                "'SEARCH_QUERY' TEXT," + // 15: searchQuery
                "'TERMINALS' TEXT," + // 16: terminals
                "'IGNORE_DISTRICT' INTEGER NOT NULL," + // 17: ignoreDistrict
                "'SEARCH_TAG' TEXT," + // 18: searchTag
                "'TIME' INTEGER," + // 19: time
                "'HISTORY_TYPE' INTEGER NOT NULL," + // 20: historyType
                "'RICH_RATING' TEXT," + // 21: richRating
                "'NUM_REVIEW' TEXT);"); // 22: numReview
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TipItem entity) {
        // The statement is shared across inserts, so clearing it first stops a null field here
        // from inheriting the previous entity's bound value.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        // type and dataType are primitives, so they are bound without a null check; a zero is
        // stored as 0, not NULL.
        stmt.bindLong(2, entity.type);
        stmt.bindLong(3, entity.dataType);
        if (entity.name != null) {
            stmt.bindString(4, entity.name);
        }
        if (entity.adcode != null) {
            stmt.bindString(5, entity.adcode);
        }
        if (entity.district != null) {
            stmt.bindString(6, entity.district);
        }
        if (entity.poiid != null) {
            stmt.bindString(7, entity.poiid);
        }
        if (entity.addr != null) {
            stmt.bindString(8, entity.addr);
        }
        // Both doubles are bound unconditionally, matching their NOT NULL columns.
        stmt.bindDouble(9, entity.x);
        stmt.bindDouble(10, entity.y);
        if (entity.poiTag != null) {
            stmt.bindString(11, entity.poiTag);
        }
        if (entity.funcText != null) {
            stmt.bindString(12, entity.funcText);
        }
        if (entity.shortname != null) {
            stmt.bindString(13, entity.shortname);
        }
        if (entity.displayInfo != null) {
            stmt.bindString(14, entity.displayInfo);
        }
        // Each primitive int is widened to long by bindLong without loss.
        stmt.bindLong(15, entity.iconinfo);
        if (entity.searchQuery != null) {
            stmt.bindString(16, entity.searchQuery);
        }
        if (entity.terminals != null) {
            stmt.bindString(17, entity.terminals);
        }
        stmt.bindLong(18, entity.ignoreDistrict);
        if (entity.searchTag != null) {
            stmt.bindString(19, entity.searchTag);
        }
        if (entity.time != null) {
            // The Date is stored as its millisecond count; for example, a Date 1000 ms after the
            // epoch stores 1000, which readEntity turns back into the same instant.
            stmt.bindLong(20, entity.time.getTime());
        }
        // historyType at ordinal 20 binds at index 21, the one-based position of HISTORY_TYPE.
        stmt.bindLong(21, entity.historyType);
        if (entity.richRating != null) {
            stmt.bindString(22, entity.richRating);
        }
        if (entity.numReview != null) {
            stmt.bindString(23, entity.numReview);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor, so the id is read at offset +
        // 0 even when the row's columns start later.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TipItem readEntity(Cursor cursor, int offset) {
        TipItem entity = new TipItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TipItem entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        // Primitive fields cannot hold null, so a NULL in this column reads as 0 instead of
        // failing the assignment.
        entity.type = cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1);
        entity.dataType = cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.adcode = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.district = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.poiid = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.addr = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        // A NULL in X or Y reads as 0.0 for the same reason.
        entity.x = cursor.isNull(offset + 8) ? 0d : cursor.getDouble(offset + 8);
        entity.y = cursor.isNull(offset + 9) ? 0d : cursor.getDouble(offset + 9);
        entity.poiTag = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.funcText = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.shortname = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.displayInfo = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.iconinfo = cursor.isNull(offset + 14) ? 0 : cursor.getInt(offset + 14);
        entity.searchQuery = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.terminals = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.ignoreDistrict = cursor.isNull(offset + 17) ? 0 : cursor.getInt(offset + 17);
        entity.searchTag = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        // The stored millisecond count becomes a new Date, while NULL gives a null time.
        entity.time = cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19));
        entity.historyType = cursor.isNull(offset + 20) ? 0 : cursor.getInt(offset + 20);
        entity.richRating = cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21);
        entity.numReview = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
    }

    @Override
    protected Long updateKeyAfterInsert(TipItem entity, long rowId) {
        // Example: if the insert returns row id 42, entity.id becomes 42 and getKey then returns
        // 42 for later updates and deletes.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(TipItem entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
