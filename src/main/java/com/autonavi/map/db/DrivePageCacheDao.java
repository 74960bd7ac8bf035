/*
 * Maps DrivePageCacheEntity objects to rows of the DRIVE_PAGE_CACHE table for the greenDAO base
 * class, which calls these overrides to bind statements, read cursor rows and get keys. All eight
 * columns are TEXT, and the entity's key field is the primary key, stored in a column named ID.
 * Property ordinals, createTable's column order, the 1-based bind indexes and the cursor offsets
 * share one order, so a column added or moved has to change in all of them. Keys are never
 * generated here; the caller supplies each key.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.DrivePageCacheEntity;

/**
 * DAO for table "DRIVE_PAGE_CACHE".
 */
public class DrivePageCacheDao extends AbstractDao<DrivePageCacheEntity, String> {

    public static final String TABLENAME = "DRIVE_PAGE_CACHE";

    /**
     * Properties of entity DrivePageCacheEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The field is named key, but its column is ID; queries through this Property use the
         * column name, not the field name.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "ID");
        /**
         * The field link is stored in the URL column.
         */
        public final static Property Link = new Property(1, String.class, "link", false, "URL");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(4, String.class, "author", false, "AUTHOR");
        /**
         * The date is kept as TEXT, exactly as the entity holds it; nothing here parses or
         * converts it.
         */
        public final static Property Date = new Property(5, String.class, "date", false, "DATE");
        public final static Property Category = new Property(6, String.class, "category", false, "CATEGORY");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
    }

    public DrivePageCacheDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a repeated call does nothing; with false execSQL throws if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DRIVE_PAGE_CACHE' (" +
                "'ID' TEXT PRIMARY KEY," + // 0: key
                "'URL' TEXT," + // 1: link
                "'IMAGE_URL' TEXT," + // 2: imageUrl
                "'TITLE' TEXT," + // 3: title
                "'AUTHOR' TEXT," + // 4: author
                "'DATE' TEXT," + // 5: date
                "'CATEGORY' TEXT," + // 6: category
                "'DESCRIPTION' TEXT);"); // 7: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DrivePageCacheEntity entity) {
        // Null fields skip their bind, so clearing first makes those parameters NULL instead of
        // keeping values from an earlier entity.
        stmt.clearBindings();
        if (entity.key != null) {
            // Index 1 is the key column; each later field uses its ordinal plus one.
            stmt.bindString(1, entity.key);
        }
        if (entity.link != null) {
            stmt.bindString(2, entity.link);
        }
        if (entity.imageUrl != null) {
            stmt.bindString(3, entity.imageUrl);
        }
        if (entity.title != null) {
            stmt.bindString(4, entity.title);
        }
        if (entity.author != null) {
            stmt.bindString(5, entity.author);
        }
        if (entity.date != null) {
            stmt.bindString(6, entity.date);
        }
        if (entity.category != null) {
            stmt.bindString(7, entity.category);
        }
        if (entity.description != null) {
            stmt.bindString(8, entity.description);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the key column is read, at offset + 0, so a cursor row can be matched to a cached
        // entity without reading the other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DrivePageCacheEntity readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument overload, so both
        // reading paths use the same column mapping.
        DrivePageCacheEntity entity = new DrivePageCacheEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DrivePageCacheEntity entity, int offset) {
        // With offset 2, key comes from cursor column 2 and description from column 9.
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.link = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.imageUrl = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.title = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.author = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.date = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.category = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.description = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
    }

    @Override
    protected String updateKeyAfterInsert(DrivePageCacheEntity entity, long rowId) {
        // The row id from SQLite is discarded, since the key is the caller's string; a null key
        // stays null.
        return entity.key;
    }

    @Override
    public String getKey(DrivePageCacheEntity entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.key : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
