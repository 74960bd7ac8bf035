/*
 * Maps HappyItemEntity to the CAR_OWNER_INFO table for greenDAO: thirteen columns with a text KEY
 * primary key, text fields, Long times, and three Boolean flags stored as INTEGER. The Property
 * objects give column names and ordinals for queries. The column order in createTable, the bind
 * indexes in bindValues and the offsets in readEntity all follow those ordinals, so a new column
 * must go into all four at the same position. The key column is also reachable as
 * Properties.Token.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.HappyItemEntity;

/**
 * DAO for table "CAR_OWNER_INFO".
 */
public class CarOwnerInfoDao extends AbstractDao<HappyItemEntity, String> {

    public static final String TABLENAME = "CAR_OWNER_INFO";

    /** Columns that callers also know under another name; both names hold the same Property. */
    static final class Shared {
        /**
         * Ordinal 0 and marked as primary key. One instance serves both names, so a condition on
         * Token and one on Key both refer to the KEY column.
         */
        static final Property Key = new Property(0, String.class, "key", true, "KEY");
    }

    /** The other names. greenDAO reads only the fields declared in Properties itself. */
    public static class Aliases {
        /**
         * Inherited by Properties, so Properties.Token resolves to this same object.
         */
        public final static Property Token = Shared.Key;
    }

    /**
     * Properties of entity HappyItemEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties extends Aliases {
        public final static Property Key = Shared.Key;
        public final static Property City = new Property(1, String.class, "city", false, "CITY");
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * The three Boolean columns are stored as INTEGER 1 or 0 by bindValues and read back as
         * non-zero.
         */
        public final static Property Enabled = new Property(5, Boolean.class, "enabled", false, "ENABLED");
        public final static Property Code = new Property(6, String.class, "code", false, "CODE");
        public final static Property Label = new Property(7, String.class, "label", false, "LABEL");
        public final static Property StartTime = new Property(8, Long.class, "startTime", false, "START_TIME");
        public final static Property Flagged = new Property(9, Boolean.class, "flagged", false, "FLAGGED");
        public final static Property EndTime = new Property(10, Long.class, "endTime", false, "END_TIME");
        public final static Property UpdateTime = new Property(11, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Deleted = new Property(12, Boolean.class, "deleted", false, "DELETED");
    }

    public CarOwnerInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does nothing; with false, the
        // statement fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CAR_OWNER_INFO' (" +
                "'KEY' TEXT PRIMARY KEY," + // 0: key
                "'CITY' TEXT," + // 1: city
                "'ADDRESS' TEXT," + // 2: address
                "'TITLE' TEXT," + // 3: title
                "'IMAGE_URL' TEXT," + // 4: imageUrl
                "'ENABLED' INTEGER," + // 5: enabled
                "'CODE' TEXT," + // 6: code
                "'LABEL' TEXT," + // 7: label
                "'START_TIME' INTEGER," + // 8: startTime
                "'FLAGGED' INTEGER," + // 9: flagged
                "'END_TIME' INTEGER," + // 10: endTime
                "'UPDATE_TIME' INTEGER," + // 11: updateTime
                "'DELETED' INTEGER);"); // 12: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HappyItemEntity entity) {
        // Needed because the statement is reused between entities: any null field is left unbound
        // and is written as SQL NULL.
        stmt.clearBindings();
        if (entity.key != null) {
            stmt.bindString(1, entity.key);
        }
        if (entity.city != null) {
            stmt.bindString(2, entity.city);
        }
        if (entity.address != null) {
            stmt.bindString(3, entity.address);
        }
        if (entity.title != null) {
            stmt.bindString(4, entity.title);
        }
        if (entity.imageUrl != null) {
            stmt.bindString(5, entity.imageUrl);
        }
        if (entity.enabled != null) {
            // True binds 1 and false binds 0; for example, enabled = false binds 0, while enabled
            // = null binds nothing.
            stmt.bindLong(6, entity.enabled ? 1L : 0L);
        }
        if (entity.code != null) {
            stmt.bindString(7, entity.code);
        }
        if (entity.label != null) {
            stmt.bindString(8, entity.label);
        }
        if (entity.startTime != null) {
            // Long times are stored unchanged as SQLite INTEGER.
            stmt.bindLong(9, entity.startTime);
        }
        if (entity.flagged != null) {
            stmt.bindLong(10, entity.flagged ? 1L : 0L);
        }
        if (entity.endTime != null) {
            stmt.bindLong(11, entity.endTime);
        }
        if (entity.updateTime != null) {
            stmt.bindLong(12, entity.updateTime);
        }
        if (entity.deleted != null) {
            stmt.bindLong(13, entity.deleted ? 1L : 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the KEY column at the given offset; a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public HappyItemEntity readEntity(Cursor cursor, int offset) {
        HappyItemEntity entity = new HappyItemEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HappyItemEntity entity, int offset) {
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.city = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.address = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.title = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.imageUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        // Any non-zero stored value reads as true, so 2 would also be true. A NULL column gives a
        // null Boolean rather than false.
        entity.enabled = cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0;
        entity.code = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.label = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        // getLong keeps the full 64-bit value that bindLong stored.
        entity.startTime = cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
        entity.flagged = cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0;
        entity.endTime = cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10);
        entity.updateTime = cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11);
        entity.deleted = cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0;
    }

    @Override
    protected String updateKeyAfterInsert(HappyItemEntity entity, long rowId) {
        // The string key is the identity; the SQLite row id is ignored.
        return entity.key;
    }

    @Override
    public String getKey(HappyItemEntity entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.key : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
