/*
 * Maps DiscountInfo objects to rows of the COUPON table for the greenDAO base class, which calls
 * these overrides to bind inserts and updates, read rows back and find each entity's key. Unlike
 * most tables here, the primary key is the second column, DISCOUNT_ID, a String the caller
 * supplies; POI_ID comes first and is an ordinary column. Fifteen columns share one order across
 * the Properties ordinals, createTable, the bind indexes (ordinal plus one) and the cursor
 * offsets, so any change must be made in all four places. The Boolean checked is stored as an
 * INTEGER 1 or 0.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.DiscountInfo;

/**
 * DAO for table "COUPON".
 */
public class CouponDao extends AbstractDao<DiscountInfo, String> {

    public static final String TABLENAME = "COUPON";

    /**
     * Properties of entity DiscountInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The entity field is named id, but it is not the key: it maps to POI_ID, and the
         * primary-key flag is false.
         */
        public final static Property PoiId = new Property(0, String.class, "id", false, "POI_ID");
        /**
         * Marked as the primary key at ordinal 1, which is why readKey reads offset + 1 and not
         * offset + 0.
         */
        public final static Property DiscountId = new Property(1, String.class, "discountId", true, "DISCOUNT_ID");
        public final static Property StartTime = new Property(2, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(3, Long.class, "endTime", false, "END_TIME");
        public final static Property ValidTime = new Property(4, Long.class, "validTime", false, "VALID_TIME");
        public final static Property Json = new Property(5, String.class, "json", false, "JSON");
        public final static Property DiscountTitle = new Property(6, String.class, "discountTitle", false, "DISCOUNT_TITLE");
        public final static Property DiscountDesc = new Property(7, String.class, "discountDesc", false, "DISCOUNT_DESC");
        public final static Property DiscountUsed = new Property(8, String.class, "discountUsed", false, "DISCOUNT_USED");
        public final static Property CardDetails = new Property(9, String.class, "cardDetails", false, "CARD_DETAILS");
        public final static Property DiscountDetails = new Property(10, String.class, "discountDetails", false, "DISCOUNT_DETAILS");
        public final static Property SrcType = new Property(11, String.class, "srcType", false, "SRC_TYPE");
        public final static Property PicUrl = new Property(12, String.class, "picUrl", false, "PIC_URL");
        public final static Property UseType = new Property(13, String.class, "useType", false, "USE_TYPE");
        /**
         * The Boolean property maps to an INTEGER column, converted in bindValues and readEntity.
         */
        public final static Property Checked = new Property(14, Boolean.class, "checked", false, "CHECKED");
    }

    public CouponDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a repeated call does nothing; with false execSQL throws if COUPON
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COUPON' (" +
                "'POI_ID' TEXT," + // 0: id
                "'DISCOUNT_ID' TEXT PRIMARY KEY," + // 1: discountId
                "'START_TIME' INTEGER," + // 2: startTime
                "'END_TIME' INTEGER," + // 3: endTime
                "'VALID_TIME' INTEGER," + // 4: validTime
                "'JSON' TEXT," + // 5: json
                "'DISCOUNT_TITLE' TEXT," + // 6: discountTitle
                "'DISCOUNT_DESC' TEXT," + // 7: discountDesc
                "'DISCOUNT_USED' TEXT," + // 8: discountUsed
                "'CARD_DETAILS' TEXT," + // 9: cardDetails
                "'DISCOUNT_DETAILS' TEXT," + // 10: discountDetails
                "'SRC_TYPE' TEXT," + // 11: srcType
                "'PIC_URL' TEXT," + // 12: picUrl
                "'USE_TYPE' TEXT," + // 13: useType
                "'CHECKED' INTEGER);"); // 14: checked
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DiscountInfo entity) {
        // Every bind below is skipped for a null field, so clearing first leaves those parameters
        // NULL instead of values from a previous entity.
        stmt.clearBindings();
        if (entity.id != null) {
            // Bind indexes are 1-based and equal the property ordinal plus one: POI_ID is index 1
            // and DISCOUNT_ID index 2.
            stmt.bindString(1, entity.id);
        }
        if (entity.discountId != null) {
            stmt.bindString(2, entity.discountId);
        }
        if (entity.startTime != null) {
            stmt.bindLong(3, entity.startTime);
        }
        if (entity.endTime != null) {
            stmt.bindLong(4, entity.endTime);
        }
        if (entity.validTime != null) {
            stmt.bindLong(5, entity.validTime);
        }
        if (entity.json != null) {
            stmt.bindString(6, entity.json);
        }
        if (entity.discountTitle != null) {
            stmt.bindString(7, entity.discountTitle);
        }
        if (entity.discountDesc != null) {
            stmt.bindString(8, entity.discountDesc);
        }
        if (entity.discountUsed != null) {
            stmt.bindString(9, entity.discountUsed);
        }
        if (entity.cardDetails != null) {
            stmt.bindString(10, entity.cardDetails);
        }
        if (entity.discountDetails != null) {
            stmt.bindString(11, entity.discountDetails);
        }
        if (entity.srcType != null) {
            stmt.bindString(12, entity.srcType);
        }
        if (entity.picUrl != null) {
            stmt.bindString(13, entity.picUrl);
        }
        if (entity.useType != null) {
            stmt.bindString(14, entity.useType);
        }
        if (entity.checked != null) {
            // SQLite has no boolean type, so true is written as 1 and false as 0; a null checked
            // leaves the column NULL.
            stmt.bindLong(15, entity.checked ? 1L : 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column sits at position 1 within this entity's columns; with offset 4 it is read
        // from cursor column 5.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    public DiscountInfo readEntity(Cursor cursor, int offset) {
        DiscountInfo entity = new DiscountInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DiscountInfo entity, int offset) {
        // Each column is read at offset plus its ordinal, so this entity can be read from a cursor
        // whose earlier columns belong to another query part.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.discountId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.startTime = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.endTime = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.validTime = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.json = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.discountTitle = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.discountDesc = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.discountUsed = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.cardDetails = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.discountDetails = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.srcType = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.picUrl = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.useType = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        // Any nonzero value reads as true, so a stored 2 becomes true, while NULL stays null
        // rather than false.
        entity.checked = cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0;
    }

    @Override
    protected String updateKeyAfterInsert(DiscountInfo entity, long rowId) {
        // The row id from SQLite is ignored because the key is the caller's discountId; if that
        // was null, null is returned as the key.
        return entity.discountId;
    }

    @Override
    public String getKey(DiscountInfo entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.discountId : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
