/*
 * Maps NearbyQuickSearchEntity objects to rows of the four-column NEARBY_QUICK_SEARCH table
 * through greenDAO's AbstractDao. bindValues writes an entity into a prepared statement, and both
 * readEntity forms rebuild or refill one from a cursor row. One column order, ordinals 0 to 3, is
 * shared by Properties, createTable, the bind indexes and the cursor offsets. The table has no
 * primary key, so every key method returns null.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.NearbyQuickSearchEntity;

/**
 * DAO for table "NEARBY_QUICK_SEARCH".
 */
public class NearbyQuickSearchDao extends AbstractDao<NearbyQuickSearchEntity, String> {

    public static final String TABLENAME = "NEARBY_QUICK_SEARCH";

    /**
     * Properties of entity NearbyQuickSearchEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must equal the column's position in createTable and its cursor offset in
         * readEntity, so reordering one means reordering all three.
         */
        public final static Property modeType = new Property(0, String.class, "modetype", false, "MODETYPE");
        public final static Property type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property bucket = new Property(3, String.class, "bucket", false, "BUCKET");
    }


    public NearbyQuickSearchDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'NEARBY_QUICK_SEARCH' (" +
                "'MODETYPE' TEXT," + // 0: modeType
                "'TYPE' INTEGER," + // 1: type
                "'CONTENT' TEXT," + // 2: content
                "'BUCKET' TEXT);"); // 3: bucket
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS '" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NearbyQuickSearchEntity entity) {
        // The statement can be reused across entities, so clearing first keeps an earlier entity's
        // value from staying bound where this entity's field is null; an unbound parameter is
        // written as NULL.
        stmt.clearBindings();
 
        String modeType = entity.modeType;
        if (modeType != null) {
            // Bind indexes are one-based: modeType, ordinal 0, goes to index 1, and bucket,
            // ordinal 3, to index 4.
            stmt.bindString(1, modeType);
        }
 
        Integer type = entity.type;
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        String content = entity.content;
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String bucket = entity.bucket;
        if (bucket != null) {
            stmt.bindString(4, bucket);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // No column serves as a key, so nothing is read from the row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public NearbyQuickSearchEntity readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward: with offset 0, modetype comes from column 0 and
        // bucket from column 3, and an SQL NULL in any column gives a null field, including the
        // boxed type.
        NearbyQuickSearchEntity entity = new NearbyQuickSearchEntity(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // modetype
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // bucket
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NearbyQuickSearchEntity entity, int offset) {
        // Refills an existing entity in place, with the same column order and NULL handling as the
        // constructor form.
        entity.modeType = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.type = cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1);
        entity.content = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.bucket = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(NearbyQuickSearchEntity entity, long rowId) {
        return null;
    }
       
    /** @inheritdoc */
    @Override
    public String getKey(NearbyQuickSearchEntity entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
