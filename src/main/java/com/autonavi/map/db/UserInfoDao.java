/*
 * Maps UserInfo objects to the USER_INFO table for greenDAO: an autoincrement Long id plus uid and
 * data text columns. bindValues writes the three fields to a reused statement, and readEntity
 * rebuilds them from cursor columns offset through offset + 2. After an insert the new row id is
 * stored back in the entity, so getKey can return it.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.autonavi.map.db.model.UserInfo;
import unnamed.DaoSession2;

/**
 * DAO for table "USER_INFO".
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }

    public UserInfoDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns increasing ids and does not
        // reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFO' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'UID' TEXT," + // 1: uid
                "'DATA' TEXT);"); // 2: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Clearing drops values bound for an earlier entity, so a null uid or data is stored as
        // NULL.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.uid != null) {
            stmt.bindString(2, entity.uid);
        }
        if (entity.data != null) {
            stmt.bindString(3, entity.data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        UserInfo entity = new UserInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.uid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.data = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Example: an insert that SQLite records as row 7 sets entity.id to 7; without this a
        // freshly inserted entity would keep a null key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(UserInfo entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
