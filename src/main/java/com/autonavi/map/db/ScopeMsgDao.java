/*
 * Maps GeofenceMessage objects to rows of the SCOPE_MSG table for greenDAO, keyed by the string id
 * column. createTable and dropTable manage the schema. bindValues writes an entity's fields into a
 * reused insert or update statement, and the readEntity methods rebuild entities from a cursor.
 * Each column has one ordinal that is used as its Property index, its place in CREATE TABLE, its
 * cursor offset and, plus one, its statement bind index, so those four must change together. The
 * end-time and show columns are also reachable under other names through the Aliases base class.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.GeofenceMessage;

/**
 * DAO for table "SCOPE_MSG".
 */
public class ScopeMsgDao extends AbstractDao<GeofenceMessage, String> {

    public static final String TABLENAME = "SCOPE_MSG";

    /** Columns that callers also know under another name; both names hold the same Property. */
    static final class Shared {
        /**
         * Ordinal 7 means cursor column offset + 7 and bind index 8; editing this one definition
         * changes both EndTime and ExpireTime at once.
         */
        static final Property EndTime = new Property(7, Long.class, "endTime", false, "END_TIME");
        /**
         * Ordinal 9 makes SHOW the last of the ten columns, read at offset + 9 and bound at index
         * 10.
         */
        static final Property Show = new Property(9, Boolean.class, "show", false, "SHOW");
    }

    /** The other names. greenDAO reads only the fields declared in Properties itself. */
    public static class Aliases {
        /**
         * Properties extends this class, so Properties.ExpireTime resolves through inheritance and
         * is the same object as Properties.EndTime; a query built with either targets END_TIME.
         */
        public final static Property ExpireTime = Shared.EndTime;
        public final static Property Shown = Shared.Show;
    }

    /**
     * Properties of entity GeofenceMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties extends Aliases {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Longitude = new Property(2, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(3, Double.class, "latitude", false, "LATITUDE");
        public final static Property Radius = new Property(4, Long.class, "radius", false, "RADIUS");
        public final static Property Uri = new Property(5, String.class, "uri", false, "URI");
        public final static Property StartTime = new Property(6, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = Shared.EndTime;
        public final static Property InsideTime = new Property(8, Long.class, "insideTime", false, "INSIDE_TIME");
        public final static Property Show = Shared.Show;
    }

    public ScopeMsgDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'SCOPE_MSG'
        // (...), so calling it when the table already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SCOPE_MSG' (" +
                "'ID' TEXT PRIMARY KEY," + // 0: id
                "'CONTENT' TEXT," + // 1: content
                "'LONGITUDE' REAL," + // 2: longitude
                "'LATITUDE' REAL," + // 3: latitude
                "'RADIUS' INTEGER," + // 4: radius
                "'URI' TEXT," + // 5: uri
                "'START_TIME' INTEGER," + // 6: startTime
                "'END_TIME' INTEGER," + // 7: endTime
                "'INSIDE_TIME' INTEGER," + // 8: insideTime
                "'SHOW' INTEGER);"); // 9: show
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GeofenceMessage entity) {
        // The statement is reused across entities, so clearing it first makes every field skipped
        // below for being null bind as SQL NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindString(1, entity.id);
        }
        if (entity.content != null) {
            stmt.bindString(2, entity.content);
        }
        if (entity.longitude != null) {
            stmt.bindDouble(3, entity.longitude);
        }
        if (entity.latitude != null) {
            stmt.bindDouble(4, entity.latitude);
        }
        if (entity.radius != null) {
            stmt.bindLong(5, entity.radius);
        }
        if (entity.uri != null) {
            stmt.bindString(6, entity.uri);
        }
        if (entity.startTime != null) {
            stmt.bindLong(7, entity.startTime);
        }
        // Bind indices are one-based while ordinals start at zero, so endTime at ordinal 7 goes to
        // index 8.
        if (entity.endTime != null) {
            stmt.bindLong(8, entity.endTime);
        }
        if (entity.insideTime != null) {
            stmt.bindLong(9, entity.insideTime);
        }
        if (entity.show != null) {
            // SQLite has no boolean type, so show is stored as the integer 1 for true and 0 for
            // false.
            stmt.bindLong(10, entity.show ? 1L : 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this table's columns begin, so the same code can read
        // rows whose columns do not start at 0; the key is column offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public GeofenceMessage readEntity(Cursor cursor, int offset) {
        GeofenceMessage entity = new GeofenceMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GeofenceMessage entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.content = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.longitude = cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2);
        entity.latitude = cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3);
        entity.radius = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.uri = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.startTime = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
        entity.endTime = cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
        entity.insideTime = cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
        // A stored 1 reads as true, 0 as false and any other nonzero value also as true, while
        // NULL gives a null Boolean, so an unset flag stays distinct from false.
        entity.show = cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0;
    }

    @Override
    protected String updateKeyAfterInsert(GeofenceMessage entity, long rowId) {
        // The key is the caller-supplied id string, not the SQLite row id, so rowId is ignored and
        // the entity's own id is returned unchanged.
        return entity.id;
    }

    @Override
    public String getKey(GeofenceMessage entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
