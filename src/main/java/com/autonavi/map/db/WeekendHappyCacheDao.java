/*
 * Maps WeekendHappyCache objects to the 21-column WEEKEND_HAPPY_CACHE table for greenDAO, keyed by
 * the caller-supplied string in the KEY column. Every column is TEXT and every field is a nullable
 * String, so bindValues skips nulls and readEntity turns NULL back into null. Each column's
 * ordinal is its position in CREATE TABLE and its cursor offset, and one less than its bind index.
 * The group-key column is also exposed as CacheKey through the Aliases base class.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.WeekendHappyCache;

/**
 * DAO for table "WEEKEND_HAPPY_CACHE".
 */
public class WeekendHappyCacheDao extends AbstractDao<WeekendHappyCache, String> {

    public static final String TABLENAME = "WEEKEND_HAPPY_CACHE";

    /** Columns that callers also know under another name; both names hold the same Property. */
    static final class Shared {
        /**
         * Ordinal 1 makes GROUP_KEY the second column, read at offset + 1 and bound at index 2;
         * editing it changes both GroupKey and CacheKey.
         */
        static final Property GroupKey = new Property(1, String.class, "groupKey", false, "GROUP_KEY");
    }

    /** The other names. greenDAO reads only the fields declared in Properties itself. */
    public static class Aliases {
        /**
         * Properties inherits this field, so Properties.CacheKey and Properties.GroupKey are the
         * same object and both build conditions on GROUP_KEY.
         */
        public final static Property CacheKey = Shared.GroupKey;
    }

    /**
     * Properties of entity WeekendHappyCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties extends Aliases {
        /**
         * Key is the only Property with the primary-key flag set to true; the entity's identity
         * comes from this string.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property GroupKey = Shared.GroupKey;
        public final static Property City = new Property(2, String.class, "city", false, "CITY");
        public final static Property Category = new Property(3, String.class, "category", false, "CATEGORY");
        public final static Property Filter = new Property(4, String.class, "filter", false, "FILTER");
        public final static Property ItemId = new Property(5, String.class, "itemId", false, "ITEM_ID");
        /**
         * Id is an ordinary text column at ordinal 6 with the primary-key flag false; it is not
         * the key this DAO uses.
         */
        public final static Property Id = new Property(6, String.class, "id", false, "ID");
        public final static Property AdCode = new Property(7, String.class, "adCode", false, "AD_CODE");
        public final static Property TagId = new Property(8, String.class, "tagId", false, "TAG_ID");
        public final static Property DistrictId = new Property(9, String.class, "districtId", false, "DISTRICT_ID");
        public final static Property Title = new Property(10, String.class, "title", false, "TITLE");
        public final static Property Address = new Property(11, String.class, "address", false, "ADDRESS");
        public final static Property CoverImage = new Property(12, String.class, "coverImage", false, "COVER_IMAGE");
        public final static Property DetailUrl = new Property(13, String.class, "detailUrl", false, "DETAIL_URL");
        public final static Property Distance = new Property(14, String.class, "distance", false, "DISTANCE");
        /**
         * isHot, isNew and likeTimes are Strings in TEXT columns, so their values are stored and
         * read back as text, not as numbers or booleans.
         */
        public final static Property IsHot = new Property(15, String.class, "isHot", false, "IS_HOT");
        public final static Property IsNew = new Property(16, String.class, "isNew", false, "IS_NEW");
        public final static Property LikeTimes = new Property(17, String.class, "likeTimes", false, "LIKE_TIMES");
        public final static Property PoiId = new Property(18, String.class, "poiId", false, "POI_ID");
        public final static Property Source = new Property(19, String.class, "source", false, "SOURCE");
        public final static Property Tags = new Property(20, String.class, "tags", false, "TAGS");
    }

    public WeekendHappyCacheDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT PRIMARY KEY does not make KEY an alias of the SQLite row id, which is why
        // updateKeyAfterInsert ignores rowId.
        db.execSQL("CREATE TABLE " + constraint + "'WEEKEND_HAPPY_CACHE' (" +
                "'KEY' TEXT PRIMARY KEY," + // 0: key
                "'GROUP_KEY' TEXT," + // 1: groupKey
                "'CITY' TEXT," + // 2: city
                "'CATEGORY' TEXT," + // 3: category
                "'FILTER' TEXT," + // 4: filter
                "'ITEM_ID' TEXT," + // 5: itemId
                "'ID' TEXT," + // 6: id
                "'AD_CODE' TEXT," + // 7: adCode
                "'TAG_ID' TEXT," + // 8: tagId
                "'DISTRICT_ID' TEXT," + // 9: districtId
                "'TITLE' TEXT," + // 10: title
                "'ADDRESS' TEXT," + // 11: address
                "'COVER_IMAGE' TEXT," + // 12: coverImage
                "'DETAIL_URL' TEXT," + // 13: detailUrl
                "'DISTANCE' TEXT," + // 14: distance
                "'IS_HOT' TEXT," + // 15: isHot
                "'IS_NEW' TEXT," + // 16: isNew
                "'LIKE_TIMES' TEXT," + // 17: likeTimes
                "'POI_ID' TEXT," + // 18: poiId
                "'SOURCE' TEXT," + // 19: source
                "'TAGS' TEXT);"); // 20: tags
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WeekendHappyCache entity) {
        // The statement is reused, so clearing it makes every field skipped below for being null
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        if (entity.key != null) {
            // A null key leaves the primary-key slot unbound, and getKey then has no key to return
            // for that entity.
            stmt.bindString(1, entity.key);
        }
        if (entity.groupKey != null) {
            stmt.bindString(2, entity.groupKey);
        }
        if (entity.city != null) {
            stmt.bindString(3, entity.city);
        }
        if (entity.category != null) {
            stmt.bindString(4, entity.category);
        }
        if (entity.filter != null) {
            stmt.bindString(5, entity.filter);
        }
        if (entity.itemId != null) {
            stmt.bindString(6, entity.itemId);
        }
        // The id field goes to index 7 because its ordinal is 6; the actual key is bound at index
        // 1.
        if (entity.id != null) {
            stmt.bindString(7, entity.id);
        }
        if (entity.adCode != null) {
            stmt.bindString(8, entity.adCode);
        }
        if (entity.tagId != null) {
            stmt.bindString(9, entity.tagId);
        }
        if (entity.districtId != null) {
            stmt.bindString(10, entity.districtId);
        }
        if (entity.title != null) {
            stmt.bindString(11, entity.title);
        }
        if (entity.address != null) {
            stmt.bindString(12, entity.address);
        }
        if (entity.coverImage != null) {
            stmt.bindString(13, entity.coverImage);
        }
        if (entity.detailUrl != null) {
            stmt.bindString(14, entity.detailUrl);
        }
        if (entity.distance != null) {
            stmt.bindString(15, entity.distance);
        }
        if (entity.isHot != null) {
            stmt.bindString(16, entity.isHot);
        }
        if (entity.isNew != null) {
            stmt.bindString(17, entity.isNew);
        }
        if (entity.likeTimes != null) {
            stmt.bindString(18, entity.likeTimes);
        }
        if (entity.poiId != null) {
            stmt.bindString(19, entity.poiId);
        }
        if (entity.source != null) {
            stmt.bindString(20, entity.source);
        }
        if (entity.tags != null) {
            // tags at ordinal 20 takes the last index, 21, one per table column.
            stmt.bindString(21, entity.tags);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the string at column offset + 0; offset lets the same code read rows whose
        // columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public WeekendHappyCache readEntity(Cursor cursor, int offset) {
        WeekendHappyCache entity = new WeekendHappyCache();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WeekendHappyCache entity, int offset) {
        // Fields are filled in ordinal order from offset + 0 to offset + 20; a NULL column sets
        // the field to null, not to an empty string.
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.groupKey = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.city = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.category = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.filter = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.itemId = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        // The plain id column is read from offset + 6, not offset + 0 where the key lives.
        entity.id = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.adCode = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.tagId = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.districtId = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.title = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.address = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.coverImage = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.detailUrl = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.distance = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.isHot = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.isNew = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.likeTimes = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.poiId = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.source = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.tags = cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20);
    }

    @Override
    protected String updateKeyAfterInsert(WeekendHappyCache entity, long rowId) {
        // The key is supplied by the caller, so the rowId from the insert is ignored and the
        // entity's key is returned as is.
        return entity.key;
    }

    @Override
    public String getKey(WeekendHappyCache entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.key : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
