/*
 * Maps DrivePageFavouriteEntity objects to rows of the DRIVE_PAGE_FAVOURITE table for the greenDAO
 * base class, which calls these overrides to bind inserts and updates, read rows and look up keys.
 * The String id is the primary key and is supplied by the caller, since SQLite does not generate
 * TEXT keys. Eight TEXT columns are followed by an INTEGER time, and that order is shared by the
 * Properties ordinals, createTable, the bind indexes (ordinal plus one) and the cursor offsets, so
 * they must change together.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.DrivePageFavouriteEntity;

/**
 * DAO for table "DRIVE_PAGE_FAVOURITE".
 */
public class DrivePageFavouriteDao extends AbstractDao<DrivePageFavouriteEntity, String> {

    public static final String TABLENAME = "DRIVE_PAGE_FAVOURITE";

    /**
     * Properties of entity DrivePageFavouriteEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set: readKey reads this column at offset + 0.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(4, String.class, "author", false, "AUTHOR");
        public final static Property Date = new Property(5, String.class, "date", false, "DATE");
        public final static Property Category = new Property(6, String.class, "category", false, "CATEGORY");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        /**
         * A Long kept in an INTEGER column, bound with bindLong and read with getLong; this is the
         * only non-text column in the table.
         */
        public final static Property Time = new Property(8, Long.class, "time", false, "TIME");
    }

    public DrivePageFavouriteDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a repeated call does nothing; with false execSQL throws if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DRIVE_PAGE_FAVOURITE' (" +
                "'ID' TEXT PRIMARY KEY," + // 0: id
                "'URL' TEXT," + // 1: url
                "'IMAGE_URL' TEXT," + // 2: imageUrl
                "'TITLE' TEXT," + // 3: title
                "'AUTHOR' TEXT," + // 4: author
                "'DATE' TEXT," + // 5: date
                "'CATEGORY' TEXT," + // 6: category
                "'DESCRIPTION' TEXT," + // 7: description
                "'TIME' INTEGER);"); // 8: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DrivePageFavouriteEntity entity) {
        // Each null field below skips its bind, so clearing first leaves those parameters NULL
        // rather than holding values from a previous entity.
        stmt.clearBindings();
        if (entity.id != null) {
            // Parameter indexes are 1-based: id binds to 1 and time to 9, one more than their
            // ordinals.
            stmt.bindString(1, entity.id);
        }
        if (entity.url != null) {
            stmt.bindString(2, entity.url);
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
        if (entity.time != null) {
            // A null time leaves the column NULL, which readEntity turns back into a null Long
            // rather than 0.
            stmt.bindLong(9, entity.time);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, so a row can be identified without building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DrivePageFavouriteEntity readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the three-argument overload, so both reading
        // paths share one column mapping.
        DrivePageFavouriteEntity entity = new DrivePageFavouriteEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DrivePageFavouriteEntity entity, int offset) {
        // Each column is read at offset plus its ordinal; with offset 5, id comes from column 5
        // and time from column 13.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.imageUrl = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.title = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.author = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.date = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.category = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.description = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.time = cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
    }

    @Override
    protected String updateKeyAfterInsert(DrivePageFavouriteEntity entity, long rowId) {
        // The SQLite row id is ignored because the key is the caller's string id; a null id gives
        // a null key.
        return entity.id;
    }

    @Override
    public String getKey(DrivePageFavouriteEntity entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
