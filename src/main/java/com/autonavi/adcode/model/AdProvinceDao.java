/*
 * Maps AdProvince objects to rows of the SQLite table AD_PROVINCE with the same greenDAO pattern
 * as the city DAO. bindValues fills insert and update statements, readKey and both readEntity
 * forms rebuild objects from cursor rows, and updateKeyAfterInsert stores the generated row id.
 * Unlike the city DAO, it reads and writes the entity's fields directly instead of through getters
 * and setters. Properties ordinals, the CREATE TABLE columns, bind indices and cursor offsets
 * share one column order, with id at ordinal 0.
 */
package com.autonavi.adcode.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.autonavi.adcode.AdProvince;
import unnamed.DaoSession;

/** 
 * <b>DAO for table "AD_PROVINCE"</b>. 
*/
public class AdProvinceDao extends AbstractDao<AdProvince, Long> {

    public static final String TABLENAME = "AD_PROVINCE";

    /**
     * Properties of entity AdProvince.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties{
        /**
         * The two integer columns, provLevel and provAdcode, sit at ordinals 2 and 3, and the
         * other non-key columns are strings. Each bind index is the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProvName = new Property(1, String.class, "provName", false, "PROV_NAME");
        public final static Property ProvLevel = new Property(2, Integer.class, "provLevel", false, "PROV_LEVEL");
        public final static Property ProvAdcode = new Property(3, Integer.class, "provAdcode", false, "PROV_ADCODE");
        public final static Property ProvX = new Property(4, String.class, "provX", false, "PROV_X");
        public final static Property ProvY = new Property(5, String.class, "provY", false, "PROV_Y");
    };

    public AdProvinceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeat call a no-op that keeps the existing table and rows.
        String constraint = "IF NOT EXISTS ";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, and AUTOINCREMENT stops ids of
        // deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "'AD_PROVINCE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PROV_NAME' TEXT," + // 1: provName
                "'PROV_LEVEL' INTEGER," + // 2: provLevel
                "'PROV_ADCODE' INTEGER," + // 3: provAdcode
                "'PROV_X' TEXT," + // 4: provX
                "'PROV_Y' TEXT);"); // 5: provY
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        // Drops the table and every stored province; IF EXISTS lets it run on a database that
        // never had the table.
        db.execSQL("DROP TABLE IF EXISTS 'AD_PROVINCE'");
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AdProvince entity) {
        // Cleared first because the statement is reused, so a skipped null field is written as
        // NULL. For example, provLevel at ordinal 2 binds to parameter 3.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String provName = entity.provName;
        if (provName != null) {
            stmt.bindString(2, provName);
        }
 
        Integer provLevel = entity.provLevel;
        if (provLevel != null) {
            stmt.bindLong(3, provLevel);
        }
 
        Integer provAdcode = entity.provAdcode;
        if (provAdcode != null) {
            stmt.bindLong(4, provAdcode);
        }
 
        String provX = entity.provX;
        if (provX != null) {
            stmt.bindString(5, provX);
        }
 
        String provY = entity.provY;
        if (provY != null) {
            stmt.bindString(6, provY);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is at offset itself; NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdProvince readEntity(Cursor cursor, int offset) {
        // Each field is read at offset plus its ordinal, so provX comes from offset+4. The isNull
        // checks turn NULL columns into null fields.
        AdProvince entity = new AdProvince( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // provName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // provLevel
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // provAdcode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // provX
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // provY
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdProvince entity, int offset) {
        // Uses the same layout as the constructor path but assigns the public fields of an
        // existing instance, including its id.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.provName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.provLevel = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.provAdcode = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        entity.provX = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.provY = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AdProvince entity, long rowId) {
        // rowId equals the new _id, so it is written to the entity and returned as its key.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AdProvince entity) {
        if(entity != null) {
            // This is null when the province has not been inserted and has no id yet.
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks province entities as modifiable in place, as updateKeyAfterInsert
        // and the in-place readEntity require.
        return true;
    }
    
}
