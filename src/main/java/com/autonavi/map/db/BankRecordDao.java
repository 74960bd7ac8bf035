/*
 * Maps BankRecord entities to the BANK_RECORD table for greenDAO: three columns, with the text
 * keyword as primary key and a nullable integer sort index and use count. createTable and
 * dropTable build and remove the table. bindValues writes an entity into an insert or update
 * statement, and the readEntity pair reads a cursor row back, both in the column order given by
 * the Properties ordinals.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.BankRecord;
import unnamed.DaoSession2;

/**
 * DAO for table "BANK_RECORD".
 */
public class BankRecordDao extends AbstractDao<BankRecord, String> {

    public static final String TABLENAME = "BANK_RECORD";

    /**
     * Properties of entity BankRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Keyword = new Property(0, String.class, "keyword", true, "KEYWORD");
        public final static Property SortIndex = new Property(1, Integer.class, "sortIndex", false, "SORT_INDEX");
        public final static Property UseCount = new Property(2, Integer.class, "useCount", false, "USE_COUNT");
    }

    public BankRecordDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'BANK_RECORD'
        // (...), which does nothing on an existing table. With false it fails if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BANK_RECORD' (" +
                "'KEYWORD' TEXT PRIMARY KEY," + // 0: keyword
                "'SORT_INDEX' INTEGER," + // 1: sortIndex
                "'USE_COUNT' INTEGER);"); // 2: useCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BankRecord entity) {
        // Needed because the statement is reused: a null field skips its bind and so stays SQL
        // NULL instead of keeping the previous entity's value. Bind indexes are 1-based, one above
        // each Property ordinal.
        stmt.clearBindings();
        if (entity.keyword != null) {
            stmt.bindString(1, entity.keyword);
        }
        if (entity.sortIndex != null) {
            stmt.bindLong(2, entity.sortIndex);
        }
        if (entity.useCount != null) {
            stmt.bindLong(3, entity.useCount);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so the row may start at any column of the
        // cursor. A NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BankRecord readEntity(Cursor cursor, int offset) {
        BankRecord entity = new BankRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BankRecord entity, int offset) {
        entity.keyword = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        // A NULL column gives a null Integer, not 0.
        entity.sortIndex = cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1);
        entity.useCount = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
    }

    @Override
    protected String updateKeyAfterInsert(BankRecord entity, long rowId) {
        // The key is the keyword itself, so the SQLite row id is not used.
        return entity.keyword;
    }

    @Override
    public String getKey(BankRecord entity) {
        return entity != null ? entity.keyword : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
