/*
 * Stores SimpleText values in the single-column OrderHotelCityHistory table through greenDAO's
 * AbstractDao. Each entity's text field is written to and read from the CITYNAME column. The table
 * has no key column, so every key method returns null.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.SimpleText;

/**
 * DAO for table "OrderHotelCityHistory".
 */
public class OrderHotelCityHistoryDao extends AbstractDao<SimpleText, String> {

    public static final String TABLENAME = "OrderHotelCityHistory";

    /**
     * Properties of entity SimpleText.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The property is named cityname, but the entity field it maps to is SimpleText.text.
         */
        public final static Property cityName = new Property(0, String.class, "cityname", false, "CITYNAME");
    }


    public OrderHotelCityHistoryDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table holds only CITYNAME, with no primary key or uniqueness rule, so inserting the
        // same city twice stores two rows.
        db.execSQL("CREATE TABLE " + constraint + "'OrderHotelCityHistory' (" +
                "'CITYNAME' TEXT);"); // 0: cityName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS '" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SimpleText entity) {
        // Clearing first keeps a previous entity's text from staying bound when this entity's text
        // is null, which leaves the column NULL.
        stmt.clearBindings();
 
        String cityName = entity.text;
        if (cityName != null) {
            stmt.bindString(1, cityName);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // With no key column, there is nothing to read as a key.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SimpleText readEntity(Cursor cursor, int offset) {
        // Reads CITYNAME at the given offset and turns SQL NULL into a null text.
        SimpleText entity = new SimpleText(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // cityName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SimpleText entity, int offset) {
        entity.text = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SimpleText entity, long rowId) {
        return null;
    }
       
    /** @inheritdoc */
    @Override
    public String getKey(SimpleText entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
