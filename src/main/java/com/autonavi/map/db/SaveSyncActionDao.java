/*
 * Maps SaveSyncAction objects to the SAVE_SYNC_ACTION table through greenDAO, keyed by a Long id
 * that SQLite can generate. When an entity with a null id is inserted, bindValues leaves ID
 * unbound, SQLite assigns the next rowid, and updateKeyAfterInsert writes that number back into
 * the entity. USER_ID is exposed as Properties.UserId and, through Aliases, as Properties.UserKey,
 * both the same Property object.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.SaveSyncAction;

/**
 * DAO for table "SAVE_SYNC_ACTION".
 */
public class SaveSyncActionDao extends AbstractDao<SaveSyncAction, Long> {

    public static final String TABLENAME = "SAVE_SYNC_ACTION";

    /** Columns that callers also know under another name; both names hold the same Property. */
    static final class Shared {
        /**
         * Ordinal 2, the third column, shared by both names.
         */
        static final Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
    }

    /** The other names. greenDAO reads only the fields declared in Properties itself. */
    public static class Aliases {
        public final static Property UserKey = Shared.UserId;
    }

    /**
     * Properties of entity SaveSyncAction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties extends Aliases {
        /**
         * A Long key rather than a String, so greenDAO's key type for this DAO is Long.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ItemId = new Property(1, String.class, "itemId", false, "ITEM_ID");
        public final static Property UserId = Shared.UserId;
        public final static Property ItemType = new Property(3, int.class, "itemType", false, "ITEM_TYPE");
        public final static Property ActionType = new Property(4, int.class, "actionType", false, "ACTION_TYPE");
    }

    public SaveSyncActionDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before, so ids of deleted
        // rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "'SAVE_SYNC_ACTION' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'ITEM_ID' TEXT," + // 1: itemId
                "'USER_ID' TEXT," + // 2: userId
                "'ITEM_TYPE' INTEGER NOT NULL," + // 3: itemType
                "'ACTION_TYPE' INTEGER NOT NULL);"); // 4: actionType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SaveSyncAction entity) {
        stmt.clearBindings();
        // A null id leaves the ID parameter NULL after clearBindings, which lets SQLite choose the
        // key on insert.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.itemId != null) {
            stmt.bindString(2, entity.itemId);
        }
        if (entity.userId != null) {
            stmt.bindString(3, entity.userId);
        }
        // Item and action types are primitive ints, always bound to match their NOT NULL columns.
        stmt.bindLong(4, entity.itemType);
        stmt.bindLong(5, entity.actionType);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // getLong matches the INTEGER PRIMARY KEY, which is the row's rowid.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SaveSyncAction readEntity(Cursor cursor, int offset) {
        SaveSyncAction entity = new SaveSyncAction();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SaveSyncAction entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.itemId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.itemType = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
        entity.actionType = cursor.isNull(offset + 4) ? 0 : cursor.getInt(offset + 4);
    }

    @Override
    protected Long updateKeyAfterInsert(SaveSyncAction entity, long rowId) {
        // Copies the generated key onto the entity: inserting with id null where SQLite assigns
        // rowid 7 leaves entity.id equal to 7 and returns 7.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SaveSyncAction entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
