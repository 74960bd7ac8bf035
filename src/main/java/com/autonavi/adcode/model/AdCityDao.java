/*
 * Maps AdCity objects to rows of the SQLite table AD_CITY for the greenDAO framework. The base
 * AbstractDao calls bindValues to fill insert and update statements, and readKey and both
 * readEntity forms to rebuild objects from cursor rows. It calls updateKeyAfterInsert to copy the
 * generated row id back into the entity. Properties ordinals, the CREATE TABLE column list, the
 * bind indices and the cursor offsets must all keep one column order, with id first at ordinal 0.
 */
package com.autonavi.adcode.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession;

/** 
 * <b>DAO for table "AD_CITY"</b>. 
*/
public class AdCityDao extends AbstractDao<AdCity, Long> {

    /**
     * Name of the SQLite table whose rows this DAO reads and writes.
     */
    public static final String TABLENAME = "AD_CITY";

    /**
     * Properties of entity AdCity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties{
        /**
         * Each Property holds its column ordinal, Java type, field name, primary-key flag and
         * column name. The ordinal is what the cursor readers add to their offset, and ordinal
         * plus one is the bind index, so CityName at ordinal 5 is bound at 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BelongedProvince = new Property(1, String.class, "belongedProvince", false, "BELONGED_PROVINCE");
        public final static Property PinyinIndex = new Property(2, String.class, "pinyinIndex", false, "PINYIN_INDEX");
        public final static Property CityX = new Property(3, String.class, "cityX", false, "CITY_X");
        public final static Property CityY = new Property(4, String.class, "cityY", false, "CITY_Y");
        public final static Property CityName = new Property(5, String.class, "cityName", false, "CITY_NAME");
        public final static Property CityLevel = new Property(6, String.class, "cityLevel", false, "CITY_LEVEL");
        public final static Property Postcode = new Property(7, String.class, "postcode", false, "POSTCODE");
        /**
         * The only non-key integer column: it is stored as INTEGER, bound with bindLong after the
         * Integer widens to long, and read back with getInt.
         */
        public final static Property CityAdcode = new Property(8, Integer.class, "cityAdcode", false, "CITY_ADCODE");
        public final static Property Initial = new Property(9, String.class, "initial", false, "INITIAL");
        public final static Property Pinyin = new Property(10, String.class, "pinyin", false, "PINYIN");
        public final static Property Pinyin2 = new Property(11, String.class, "pinyin2", false, "PINYIN2");
    };

    public AdCityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeat call leave an existing table and its rows untouched instead
        // of failing.
        String constraint = "IF NOT EXISTS ";
        // _id is INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid, and AUTOINCREMENT
        // keeps ids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "'AD_CITY' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'BELONGED_PROVINCE' TEXT," + // 1: belongedProvince
                "'PINYIN_INDEX' TEXT," + // 2: pinyinIndex
                "'CITY_X' TEXT," + // 3: cityX
                "'CITY_Y' TEXT," + // 4: cityY
                "'CITY_NAME' TEXT," + // 5: cityName
                "'CITY_LEVEL' TEXT," + // 6: cityLevel
                "'POSTCODE' TEXT," + // 7: postcode
                "'CITY_ADCODE' INTEGER," + // 8: cityAdcode
                "'INITIAL' TEXT," + // 9: initial
                "'PINYIN' TEXT," + // 10: pinyin
                "'PINYIN2' TEXT);"); // 11: pinyin2
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        // Removes the table with all its rows; IF EXISTS lets it run when the table was never
        // created.
        db.execSQL("DROP TABLE IF EXISTS 'AD_CITY'");
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AdCity entity) {
        // The statement is reused across entities, so old bindings are cleared first. Any field
        // skipped below because it is null then stays unbound, which SQLite writes as NULL rather
        // than the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves _id NULL, so SQLite assigns the next key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String belongedProvince = entity.getBelongedProvince();
        if (belongedProvince != null) {
            stmt.bindString(2, belongedProvince);
        }
 
        String pinyinIndex = entity.getPinyinIndex();
        if (pinyinIndex != null) {
            stmt.bindString(3, pinyinIndex);
        }
 
        String cityX = entity.getCityX();
        if (cityX != null) {
            stmt.bindString(4, cityX);
        }
 
        String cityY = entity.getCityY();
        if (cityY != null) {
            stmt.bindString(5, cityY);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(6, cityName);
        }
 
        String cityLevel = entity.getCityLevel();
        if (cityLevel != null) {
            stmt.bindString(7, cityLevel);
        }
 
        String postcode = entity.getPostcode();
        if (postcode != null) {
            stmt.bindString(8, postcode);
        }
 
        Integer cityAdcode = entity.getCityAdcode();
        if (cityAdcode != null) {
            stmt.bindLong(9, cityAdcode);
        }
 
        String initial = entity.getInitial();
        if (initial != null) {
            stmt.bindString(10, initial);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(11, pinyin);
        }
 
        String pinyin2 = entity.getPinyin2();
        if (pinyin2 != null) {
            stmt.bindString(12, pinyin2);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so it sits exactly at offset; a NULL
        // _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdCity readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, and each field is read at
        // offset plus its ordinal, so with offset 3 cityName comes from column 8. The isNull
        // checks keep NULL columns as null fields instead of relying on what getLong or getInt
        // return for NULL.
        AdCity entity = new AdCity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // belongedProvince
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pinyinIndex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cityX
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cityY
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cityName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cityLevel
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // postcode
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // cityAdcode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // initial
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pinyin
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // pinyin2
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdCity entity, int offset) {
        // Fills an existing instance with the same offset-plus-ordinal layout as the constructor
        // path, overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBelongedProvince(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyinIndex(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCityX(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCityY(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCityName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCityLevel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPostcode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCityAdcode(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setInitial(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPinyin(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPinyin2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AdCity entity, long rowId) {
        // rowId is the value SQLite assigned on insert; since _id aliases the rowid it is the new
        // primary key. It is stored on the entity and returned to the base class as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AdCity entity) {
        // Returns null both for a null entity and for one whose id is still null, such as an
        // AdCity not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks entities of this type as modifiable in place, which
        // updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }
    
}
