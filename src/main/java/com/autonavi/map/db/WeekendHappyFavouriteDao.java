/*
 * Maps the favourite entity to rows of one SQLite table for the greenDAO framework, keyed by a
 * text ID column rather than the row id. The static methods create and drop the table, and the
 * framework calls the overrides to move field values between entities, prepared statements and
 * cursors. The column order fixed by the property ordinals is shared by the table definition, the
 * write path and the read path, so all three must change together.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.FavouriteEntity;

/**
 * DAO for table "WEEKEND_HAPPY_FAVOURITE".
 */
public class WeekendHappyFavouriteDao extends AbstractDao<FavouriteEntity, String> {

    public static final String TABLENAME = "WEEKEND_HAPPY_FAVOURITE";

    /**
     * Properties of entity FavouriteEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and in cursor reads. Statement bind
         * indices are this ordinal plus one, because SQLite binds from 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property PoiId = new Property(1, String.class, "poiId", false, "POI_ID");
        public final static Property PoiName = new Property(2, String.class, "poiName", false, "POI_NAME");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property CoverImage = new Property(4, String.class, "coverImage", false, "COVER_IMAGE");
        public final static Property DetailUrl = new Property(5, String.class, "detailUrl", false, "DETAIL_URL");
        public final static Property Distance = new Property(6, String.class, "distance", false, "DISTANCE");
        /**
         * The hot, new and like-count values are kept as strings here and in the TEXT columns, so
         * the database never parses them as numbers.
         */
        public final static Property IsHot = new Property(7, String.class, "isHot", false, "IS_HOT");
        public final static Property IsNew = new Property(8, String.class, "isNew", false, "IS_NEW");
        public final static Property LikeTimes = new Property(9, String.class, "likeTimes", false, "LIKE_TIMES");
        public final static Property Source = new Property(10, String.class, "source", false, "SOURCE");
        public final static Property Tags = new Property(11, String.class, "tags", false, "TAGS");
        /**
         * Stored as INTEGER 1 or 0; a null in the entity becomes a NULL column, so the flag has
         * three states.
         */
        public final static Property IsLike = new Property(12, Boolean.class, "isLike", false, "IS_LIKE");
    }

    public WeekendHappyFavouriteDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is and no error is raised.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'WEEKEND_HAPPY_FAVOURITE' (" +
                "'ID' TEXT PRIMARY KEY," + // 0: id
                "'POI_ID' TEXT," + // 1: poiId
                "'POI_NAME' TEXT," + // 2: poiName
                "'TITLE' TEXT," + // 3: title
                "'COVER_IMAGE' TEXT," + // 4: coverImage
                "'DETAIL_URL' TEXT," + // 5: detailUrl
                "'DISTANCE' TEXT," + // 6: distance
                "'IS_HOT' TEXT," + // 7: isHot
                "'IS_NEW' TEXT," + // 8: isNew
                "'LIKE_TIMES' TEXT," + // 9: likeTimes
                "'SOURCE' TEXT," + // 10: source
                "'TAGS' TEXT," + // 11: tags
                "'IS_LIKE' INTEGER);"); // 12: isLike
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        // IF EXISTS lets this run when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FavouriteEntity entity) {
        // The framework reuses the statement, so old bindings are cleared first; a null field is
        // then simply not bound and is written as NULL instead of the previous row's value.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindString(1, entity.id);
        }
        if (entity.poiId != null) {
            stmt.bindString(2, entity.poiId);
        }
        if (entity.poiName != null) {
            stmt.bindString(3, entity.poiName);
        }
        if (entity.title != null) {
            stmt.bindString(4, entity.title);
        }
        if (entity.coverImage != null) {
            stmt.bindString(5, entity.coverImage);
        }
        if (entity.detailUrl != null) {
            stmt.bindString(6, entity.detailUrl);
        }
        if (entity.distance != null) {
            stmt.bindString(7, entity.distance);
        }
        if (entity.isHot != null) {
            stmt.bindString(8, entity.isHot);
        }
        if (entity.isNew != null) {
            stmt.bindString(9, entity.isNew);
        }
        if (entity.likeTimes != null) {
            stmt.bindString(10, entity.likeTimes);
        }
        if (entity.source != null) {
            stmt.bindString(11, entity.source);
        }
        if (entity.tags != null) {
            stmt.bindString(12, entity.tags);
        }
        if (entity.isLike != null) {
            // True is written as 1 and false as 0, matching the read in readEntity.
            stmt.bindLong(13, entity.isLike ? 1L : 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 counted from offset, the same column readEntity puts in id.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FavouriteEntity readEntity(Cursor cursor, int offset) {
        FavouriteEntity entity = new FavouriteEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FavouriteEntity entity, int offset) {
        // Every column is read at offset plus its ordinal, so the entity can be read from a joined
        // cursor; with offset 3, poiId comes from column 4 and isLike from column 15.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.poiId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.poiName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.title = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.coverImage = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.detailUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.distance = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.isHot = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.isNew = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.likeTimes = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.source = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.tags = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        // Any non-zero value reads as true, and a NULL column gives null rather than false.
        entity.isLike = cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0;
    }

    @Override
    protected String updateKeyAfterInsert(FavouriteEntity entity, long rowId) {
        // The key is the text ID the caller already set, so the SQLite row id is not used.
        return entity.id;
    }

    @Override
    public String getKey(FavouriteEntity entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets update calls rewrite an existing row by its ID.
        return true;
    }

}
