/*
 * Persists LogContent records in the LOGCONTENT table through greenDAO's AbstractDao, with a Long
 * id that SQLite generates. On insert, bindValues fills ten statement parameters from the entity.
 * On read, readKey and readEntity take the same ten columns from a cursor, starting at a given
 * offset. After an insert, updateKeyAfterInsert copies the new row id into the entity, so later
 * update or delete calls can find the row through getKey. The ordinals 0 to 9 in Properties, the
 * column order in createTable, the parameter indices 1 to 10 and the cursor offsets must all line
 * up.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.LogContent;

/**
 * DAO for table "LOGCONTENT".
 */
public class LogContentDao extends AbstractDao<LogContent, Long> {

    public static final String TABLENAME = "LOGCONTENT";

    /**
     * Properties of entity LogContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals start at 0 while SQLiteStatement parameters start at 1, so ordinal n
         * is bound at index n+1 in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property PageId = new Property(1, String.class, "pageId", false, "PAGEID");
        public final static Property ButtonId = new Property(2, String.class, "buttonId", false, "BUTTONID");
        public final static Property StepId = new Property(3, Long.class, "stepId", false, "STEPID");
        public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
        public final static Property SessionId = new Property(5, Long.class, "sessionId", false, "SESSIONID");
        public final static Property X = new Property(6, Integer.class, "x", false, "X");
        public final static Property Y = new Property(7, Integer.class, "y", false, "Y");
        public final static Property Param = new Property(8, String.class, "param", false, "PARAM");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
    }

    public LogContentDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves ID null gets a new id
        // larger than any used in this table before, and an insert with a set id stores that value
        // as given.
        db.execSQL("CREATE TABLE " + constraint + "'LOGCONTENT' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'PAGEID' TEXT," + // 1: pageId
                "'BUTTONID' TEXT," + // 2: buttonId
                "'STEPID' INTEGER," + // 3: stepId
                "'TIME' INTEGER," + // 4: time
                "'SESSIONID' INTEGER," + // 5: sessionId
                "'X' INTEGER," + // 6: x
                "'Y' INTEGER," + // 7: y
                "'PARAM' TEXT," + // 8: param
                "'CONTENT' TEXT);"); // 9: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LogContent entity) {
        // The statement is reused between inserts, so clearing it first makes each skipped null
        // field go in as SQL NULL rather than as the value from the last entity.
        stmt.clearBindings();
        // A null id is left unbound, and that is what lets SQLite generate the key.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.pageId != null) {
            stmt.bindString(2, entity.pageId);
        }
        if (entity.buttonId != null) {
            stmt.bindString(3, entity.buttonId);
        }
        if (entity.stepId != null) {
            stmt.bindLong(4, entity.stepId);
        }
        if (entity.time != null) {
            stmt.bindLong(5, entity.time);
        }
        if (entity.sessionId != null) {
            stmt.bindLong(6, entity.sessionId);
        }
        // x and y are Integer fields, but SQLiteStatement binds only longs, so they are widened
        // here and narrowed back with getInt in readEntity.
        if (entity.x != null) {
            stmt.bindLong(7, entity.x);
        }
        if (entity.y != null) {
            stmt.bindLong(8, entity.y);
        }
        if (entity.param != null) {
            stmt.bindString(9, entity.param);
        }
        if (entity.content != null) {
            stmt.bindString(10, entity.content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LogContent readEntity(Cursor cursor, int offset) {
        LogContent entity = new LogContent();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LogContent entity, int offset) {
        // Each column is null-checked first because getLong, getInt and getString do not reliably
        // give null for a NULL column. This way a missing TIME or X stays null in the entity
        // instead of turning into a number.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.pageId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.buttonId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.stepId = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.time = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.sessionId = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.x = cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6);
        entity.y = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.param = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.content = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
    }

    @Override
    protected Long updateKeyAfterInsert(LogContent entity, long rowId) {
        // Example: inserting an entity with a null id that SQLite stores as row 12 sets entity.id
        // to 12 and returns 12 as the key the base class then links to the object.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(LogContent entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
