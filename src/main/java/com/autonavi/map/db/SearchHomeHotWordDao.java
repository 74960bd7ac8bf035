/*
 * Maps SearchHomeHotWord objects to the two-column SEARCH_HOME_HOT_WORD table for greenDAO, with
 * an autoincrement Long id as the key. Inserts bind the content text and, if set, the id. After an
 * insert the new row id is copied back into the entity, and the readEntity methods rebuild
 * entities from cursor columns in ordinal order.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.SearchHomeHotWord;

/**
 * DAO for table "SEARCH_HOME_HOT_WORD".
 */
public class SearchHomeHotWordDao extends AbstractDao<SearchHomeHotWord, Long> {

    public static final String TABLENAME = "SEARCH_HOME_HOT_WORD";

    /**
     * Properties of entity SearchHomeHotWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }

    public SearchHomeHotWordDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes ID an alias of the SQLite row id, which is why
        // updateKeyAfterInsert can use rowId as the entity key.
        db.execSQL("CREATE TABLE " + constraint + "'SEARCH_HOME_HOT_WORD' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'CONTENT' TEXT);"); // 1: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHomeHotWord entity) {
        stmt.clearBindings();
        // A null id leaves index 1 unbound and therefore NULL, so SQLite assigns the next row id
        // on insert.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.content != null) {
            stmt.bindString(2, entity.content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchHomeHotWord readEntity(Cursor cursor, int offset) {
        SearchHomeHotWord entity = new SearchHomeHotWord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHomeHotWord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.content = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected Long updateKeyAfterInsert(SearchHomeHotWord entity, long rowId) {
        // Example: inserting an entity with a null id that SQLite stores as row 5 sets entity.id
        // to 5, so later updates and deletes through getKey find that row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SearchHomeHotWord entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
