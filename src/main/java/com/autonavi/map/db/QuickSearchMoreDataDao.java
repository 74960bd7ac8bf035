/*
 * Persists QuickSearchEntry records in the QUICK_SEARCH_MORE_DATA table through greenDAO's
 * AbstractDao, keyed by a Long id that SQLite generates. Each record carries eight text fields
 * next to its id, bound by bindValues to parameters 2 to 9 and read back by readEntity from cursor
 * offsets 1 to 8. After an insert, updateKeyAfterInsert stores the new row id in the entity, and
 * getKey returns it for later updates, deletes and loads. Property ordinals, createTable column
 * order, bind indices and cursor offsets must change together when a column is added or moved.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.QuickSearchEntry;

/**
 * DAO for table "QUICK_SEARCH_MORE_DATA".
 */
public class QuickSearchMoreDataDao extends AbstractDao<QuickSearchEntry, Long> {

    public static final String TABLENAME = "QUICK_SEARCH_MORE_DATA";

    /**
     * Properties of entity QuickSearchEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Bucket = new Property(2, String.class, "bucket", false, "BUCKET");
        public final static Property Md5 = new Property(3, String.class, "md5", false, "MD5");
        public final static Property GroupType = new Property(4, String.class, "groupType", false, "GROUP_TYPE");
        public final static Property Highlight = new Property(5, String.class, "highlight", false, "HIGHLIGHT");
        public final static Property WordType = new Property(6, String.class, "wordType", false, "WORD_TYPE");
        public final static Property QueryKeyword = new Property(7, String.class, "queryKeyword", false, "QUERY_KEYWORD");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
    }

    public QuickSearchMoreDataDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With INTEGER PRIMARY KEY AUTOINCREMENT, a row inserted with a null ID gets a new id
        // above any used before in this table, while a set ID is stored as given.
        db.execSQL("CREATE TABLE " + constraint + "'QUICK_SEARCH_MORE_DATA' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'BUCKET' TEXT," + // 2: bucket
                "'MD5' TEXT," + // 3: md5
                "'GROUP_TYPE' TEXT," + // 4: groupType
                "'HIGHLIGHT' TEXT," + // 5: highlight
                "'WORD_TYPE' TEXT," + // 6: wordType
                "'QUERY_KEYWORD' TEXT," + // 7: queryKeyword
                "'URL' TEXT);"); // 8: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, QuickSearchEntry entity) {
        // The base class reuses this statement, so clearing it makes each null field bind as SQL
        // NULL instead of carrying over the previous entry's value.
        stmt.clearBindings();
        // A null id is left unbound so that SQLite assigns one. A set id is written under that
        // value, and a plain INSERT of an id already present fails the primary-key constraint.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.name != null) {
            stmt.bindString(2, entity.name);
        }
        if (entity.bucket != null) {
            stmt.bindString(3, entity.bucket);
        }
        if (entity.md5 != null) {
            stmt.bindString(4, entity.md5);
        }
        if (entity.groupType != null) {
            stmt.bindString(5, entity.groupType);
        }
        if (entity.highlight != null) {
            stmt.bindString(6, entity.highlight);
        }
        if (entity.wordType != null) {
            stmt.bindString(7, entity.wordType);
        }
        if (entity.queryKeyword != null) {
            stmt.bindString(8, entity.queryKeyword);
        }
        if (entity.url != null) {
            stmt.bindString(9, entity.url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public QuickSearchEntry readEntity(Cursor cursor, int offset) {
        QuickSearchEntry entity = new QuickSearchEntry();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QuickSearchEntry entity, int offset) {
        // Every read is relative to offset, so the entity can start at any column of a wider
        // cursor. With offset 3, id comes from column 3 and url from column 11.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.bucket = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.md5 = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.groupType = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.highlight = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.wordType = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.queryKeyword = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.url = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    @Override
    protected Long updateKeyAfterInsert(QuickSearchEntry entity, long rowId) {
        // Example: an entry with a null id stored as row 42 gets entity.id = 42, and 42 is
        // returned as its key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(QuickSearchEntry entity) {
        // A null entity gives null instead of throwing, and so does an entry that has not been
        // inserted yet and still has a null id.
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, telling the base class that entity fields can be set after construction,
        // which the id write-back above needs.
        return true;
    }

}
