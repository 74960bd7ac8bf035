/*
 * Stores MessageRecord objects in the MSGBOX table through greenDAO's AbstractDao, keyed by a text
 * ID. getKey falls back to the category when id is null. bindValues writes that same value into
 * the ID column, so the key the base class uses matches the one stored in the table. readEntity
 * copies the ID column back into id, so a record saved under its category is read back with id set
 * to that category.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.MessageRecord;

/**
 * DAO for table "MSGBOX".
 */
public class MsgboxDao extends AbstractDao<MessageRecord, String> {

    public static final String TABLENAME = "MSGBOX";

    /**
     * Properties of entity MessageRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ID column is filled from getKey, not straight from the id field, so it can hold a
         * category value.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Category = new Property(1, String.class, "category", false, "CATEGORY");
        public final static Property Version = new Property(2, String.class, "version", false, "VERSION");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Json = new Property(4, String.class, "json", false, "JSON");
    }

    public MsgboxDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MSGBOX' (" +
                "'ID' TEXT PRIMARY KEY," + // 0: id
                "'CATEGORY' TEXT," + // 1: category
                "'VERSION' TEXT," + // 2: version
                "'CONTENT' TEXT," + // 3: content
                "'JSON' TEXT);"); // 4: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageRecord entity) {
        // Clearing makes any field skipped below go in as SQL NULL instead of keeping a value
        // bound for an earlier record.
        stmt.clearBindings();
        // Example: with id null and category "news", "news" is bound as ID. With id "m1", "m1" is
        // bound whatever the category is. If both are null, ID is left as SQL NULL.
        if (getKey(entity) != null) {
            stmt.bindString(1, getKey(entity));
        }
        if (entity.category != null) {
            stmt.bindString(2, entity.category);
        }
        if (entity.version != null) {
            stmt.bindString(3, entity.version);
        }
        if (entity.content != null) {
            stmt.bindString(4, entity.content);
        }
        if (entity.json != null) {
            stmt.bindString(5, entity.json);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MessageRecord readEntity(Cursor cursor, int offset) {
        MessageRecord entity = new MessageRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageRecord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.category = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.version = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.content = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.json = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected String updateKeyAfterInsert(MessageRecord entity, long rowId) {
        // Returns the id field itself, not getKey. The SQLite rowId is not used because the key is
        // text chosen by the caller.
        return entity.id;
    }

    @Override
    public String getKey(MessageRecord entity) {
        // A null entity gives null. Otherwise id wins, and category is used only when id is null.
        return entity != null ? (entity.id != null ? entity.id : entity.category) : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
