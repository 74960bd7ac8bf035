/*
 * Maps Shortcut objects to the SHORTCUT table for greenDAO: six text columns plus an isMarking
 * flag stored as an integer. The table declares no primary key, and readKey, getKey and
 * updateKeyAfterInsert all return null, so no entity carries a key. Entities are written through
 * bindValues and rebuilt from cursors by the readEntity methods. Column ordinals follow the CREATE
 * TABLE order and are one less than the bind indices. IsMarking is also exposed under a second
 * name through Aliases.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.autonavi.map.db.model.Shortcut;
import unnamed.DaoSession2;

/**
 * DAO for table "SHORTCUT".
 */
public class ShortcutDao extends AbstractDao<Shortcut, String> {

    public static final String TABLENAME = "SHORTCUT";

    /** Columns that callers also know under another name; both names hold the same Property. */
    static final class Shared {
        /**
         * Ordinal 6 places IS_MARKING last: it is read at cursor column offset + 6 and bound at
         * index 7.
         */
        static final Property IsMarking = new Property(6, Boolean.class, "isMarking", false, "IS_MARKING");
    }

    /** The other names. greenDAO reads only the fields declared in Properties itself. */
    public static class Aliases {
        /**
         * Same object as Properties.IsMarking, so a query condition built on either name targets
         * the IS_MARKING column.
         */
        public final static Property h = Shared.IsMarking;
    }

    /**
     * Properties of entity Shortcut.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties extends Aliases {
        public final static Property DisplayName = new Property(0, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property SearchName = new Property(1, String.class, "searchName", false, "SEARCH_NAME");
        public final static Property ActionType = new Property(2, String.class, "actionType", false, "ACTION_TYPE");
        public final static Property ActionUrl = new Property(3, String.class, "actionUrl", false, "ACTION_URL");
        public final static Property IconUrl = new Property(4, String.class, "iconUrl", false, "ICON_URL");
        public final static Property IconPath = new Property(5, String.class, "iconPath", false, "ICON_PATH");
        public final static Property IsMarking = Shared.IsMarking;
    }

    public ShortcutDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if SHORTCUT already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SHORTCUT' (" +
                "'DISPLAY_NAME' TEXT," + // 0: displayName
                "'SEARCH_NAME' TEXT," + // 1: searchName
                "'ACTION_TYPE' TEXT," + // 2: actionType
                "'ACTION_URL' TEXT," + // 3: actionUrl
                "'ICON_URL' TEXT," + // 4: iconUrl
                "'ICON_PATH' TEXT," + // 5: iconPath
                "'IS_MARKING' INTEGER);"); // 6: isMarking
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Shortcut entity) {
        // The statement is reused, so clearing it first keeps a field left null here from carrying
        // over the previous entity's value; unbound slots are written as NULL.
        stmt.clearBindings();
        if (entity.displayName != null) {
            stmt.bindString(1, entity.displayName);
        }
        if (entity.searchName != null) {
            stmt.bindString(2, entity.searchName);
        }
        if (entity.actionType != null) {
            stmt.bindString(3, entity.actionType);
        }
        if (entity.actionUrl != null) {
            stmt.bindString(4, entity.actionUrl);
        }
        if (entity.iconUrl != null) {
            stmt.bindString(5, entity.iconUrl);
        }
        if (entity.iconPath != null) {
            stmt.bindString(6, entity.iconPath);
        }
        if (entity.isMarking != null) {
            // True is stored as 1 and false as 0; a null flag leaves the column NULL.
            stmt.bindLong(7, entity.isMarking ? 1L : 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so null is returned whatever the cursor
        // holds.
        return null;
    }

    @Override
    public Shortcut readEntity(Cursor cursor, int offset) {
        Shortcut entity = new Shortcut();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Shortcut entity, int offset) {
        entity.displayName = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.searchName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.actionType = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.actionUrl = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.iconUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.iconPath = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        // Any nonzero stored value reads as true, so a row holding 2 also yields true; NULL stays
        // a null Boolean.
        entity.isMarking = cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0;
    }

    @Override
    protected String updateKeyAfterInsert(Shortcut entity, long rowId) {
        // The SQLite row id from the insert is discarded because Shortcut has no key field to hold
        // it.
        return null;
    }

    @Override
    public String getKey(Shortcut entity) {
        // Returns null even for a non-null entity, since no column is marked as the key.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
