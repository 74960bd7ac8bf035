/*
 * Maps RouteRecord objects to the twenty-column SAVE_ROUTE table through greenDAO, keyed by the
 * string id in column KEY. Columns fall into two kinds: nullable ones backed by String or Long
 * fields, bound only when non-null, and NOT NULL ones backed by primitive int or boolean fields,
 * always bound and read back as 0 or false when the column holds NULL. USER_ID is reachable both
 * as Properties.UserId and, through the inherited Aliases class, as Properties.Type, both pointing
 * at the single Property in Shared. Property ordinals, CREATE order, bind indexes minus one and
 * cursor offsets must stay in step.
 */
package com.autonavi.map.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession2;
import unnamed.RouteRecord;

/**
 * DAO for table "SAVE_ROUTE".
 */
public class SaveRouteDao extends AbstractDao<RouteRecord, String> {

    public static final String TABLENAME = "SAVE_ROUTE";

    /** Columns that callers also know under another name; both names hold the same Property. */
    static final class Shared {
        /**
         * Ordinal 1, the second column; the one instance is shared so both names compare equal in
         * queries.
         */
        static final Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
    }

    /** The other names. greenDAO reads only the fields declared in Properties itself. */
    public static class Aliases {
        /**
         * Inherited by Properties, so Properties.Type also resolves to this Property.
         */
        public final static Property Type = Shared.UserId;
    }

    /**
     * Properties of entity RouteRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties extends Aliases {
        public final static Property Id = new Property(0, String.class, "id", true, "KEY");
        /**
         * Same object as Aliases.Type; the ordinal stays 1 between Id and Source.
         */
        public final static Property UserId = Shared.UserId;
        public final static Property Source = new Property(2, String.class, "source", false, "SOURCE");
        /**
         * int.class marks a primitive field; such columns are declared NOT NULL and bound without
         * a null check.
         */
        public final static Property RouteType = new Property(3, int.class, "routeType", false, "ROUTE_TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "ROUTE_NAME");
        public final static Property Remark = new Property(5, String.class, "remark", false, "ROUTE_NOTE");
        public final static Property Version = new Property(6, String.class, "version", false, "VERSION");
        /**
         * The constant is named Timestamp but the field is createTime and the column CREATE_TIME.
         */
        public final static Property Timestamp = new Property(7, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property TransferCount = new Property(8, int.class, "transferCount", false, "TRANSFER_COUNT");
        public final static Property Distance = new Property(9, int.class, "distance", false, "ROUTE_LENGTH");
        public final static Property Duration = new Property(10, int.class, "duration", false, "DURATION");
        public final static Property WalkDistance = new Property(11, int.class, "walkDistance", false, "WALK_DISTANCE");
        public final static Property Provider = new Property(12, String.class, "provider", false, "PROVIDER");
        public final static Property Priority = new Property(13, int.class, "priority", false, "PRIORITY");
        public final static Property StartPoiJson = new Property(14, String.class, "startPoiJson", false, "FROM_POI_JSON");
        public final static Property EndPoiJson = new Property(15, String.class, "endPoiJson", false, "TO_POI_JSON");
        public final static Property ViaPoisJson = new Property(16, String.class, "viaPoisJson", false, "MID_POI_JSON");
        /**
         * A boolean kept as an INTEGER column holding 1 or 0.
         */
        public final static Property NightMode = new Property(17, boolean.class, "nightMode", false, "NIGHT_MODE");
        public final static Property ExtraJson = new Property(18, String.class, "extraJson", false, "EXTRA_JSON");
        public final static Property RouteJson = new Property(19, String.class, "routeJson", false, "DATA_JSON");
    }

    public SaveRouteDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each NOT NULL column corresponds to a primitive field, so an insert through bindValues
        // always supplies a value for it.
        db.execSQL("CREATE TABLE " + constraint + "'SAVE_ROUTE' (" +
                "'KEY' TEXT PRIMARY KEY," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'SOURCE' TEXT," + // 2: source
                "'ROUTE_TYPE' INTEGER NOT NULL," + // 3: routeType
                "'ROUTE_NAME' TEXT," + // 4: name
                "'ROUTE_NOTE' TEXT," + // 5: remark
                "'VERSION' TEXT," + // 6: version
                "'CREATE_TIME' INTEGER," + // 7: createTime
                "'TRANSFER_COUNT' INTEGER NOT NULL," + // 8: transferCount
                "'ROUTE_LENGTH' INTEGER NOT NULL," + // 9: distance
                "'DURATION' INTEGER NOT NULL," + // 10: duration
                "'WALK_DISTANCE' INTEGER NOT NULL," + // 11: walkDistance
                "'PROVIDER' TEXT," + // 12: provider
                "'PRIORITY' INTEGER NOT NULL," + // 13: priority
                "'FROM_POI_JSON' TEXT," + // 14: startPoiJson
                "'TO_POI_JSON' TEXT," + // 15: endPoiJson
                "'MID_POI_JSON' TEXT," + // 16: viaPoisJson
                "'NIGHT_MODE' INTEGER NOT NULL," + // 17: nightMode
                "'EXTRA_JSON' TEXT," + // 18: extraJson
                "'DATA_JSON' TEXT);"); // 19: routeJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RouteRecord entity) {
        // Clearing first ensures a null String or Long leaves its column NULL instead of a value
        // bound earlier on this statement.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindString(1, entity.id);
        }
        if (entity.userId != null) {
            stmt.bindString(2, entity.userId);
        }
        if (entity.source != null) {
            stmt.bindString(3, entity.source);
        }
        // routeType is a primitive int, so it is bound every time with no null check, which the
        // NOT NULL column needs.
        stmt.bindLong(4, entity.routeType);
        if (entity.name != null) {
            stmt.bindString(5, entity.name);
        }
        if (entity.remark != null) {
            stmt.bindString(6, entity.remark);
        }
        if (entity.version != null) {
            stmt.bindString(7, entity.version);
        }
        if (entity.createTime != null) {
            stmt.bindLong(8, entity.createTime);
        }
        // Indexes 9 to 12 are the four NOT NULL counters: transfers, length, duration and walking
        // distance.
        stmt.bindLong(9, entity.transferCount);
        stmt.bindLong(10, entity.distance);
        stmt.bindLong(11, entity.duration);
        stmt.bindLong(12, entity.walkDistance);
        if (entity.provider != null) {
            stmt.bindString(13, entity.provider);
        }
        stmt.bindLong(14, entity.priority);
        if (entity.startPoiJson != null) {
            stmt.bindString(15, entity.startPoiJson);
        }
        if (entity.endPoiJson != null) {
            stmt.bindString(16, entity.endPoiJson);
        }
        if (entity.viaPoisJson != null) {
            stmt.bindString(17, entity.viaPoisJson);
        }
        // A true nightMode is stored as 1 and false as 0.
        stmt.bindLong(18, entity.nightMode ? 1L : 0L);
        if (entity.extraJson != null) {
            stmt.bindString(19, entity.extraJson);
        }
        if (entity.routeJson != null) {
            stmt.bindString(20, entity.routeJson);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public RouteRecord readEntity(Cursor cursor, int offset) {
        RouteRecord entity = new RouteRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RouteRecord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.source = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // A NULL here can only come from rows not written by bindValues; it becomes 0, since an
        // int field cannot hold null.
        entity.routeType = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
        entity.name = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.remark = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.version = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.createTime = cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
        entity.transferCount = cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8);
        entity.distance = cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9);
        entity.duration = cursor.isNull(offset + 10) ? 0 : cursor.getInt(offset + 10);
        entity.walkDistance = cursor.isNull(offset + 11) ? 0 : cursor.getInt(offset + 11);
        entity.provider = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.priority = cursor.isNull(offset + 13) ? 0 : cursor.getInt(offset + 13);
        entity.startPoiJson = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.endPoiJson = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.viaPoisJson = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        // Any non-zero value reads as true: a stored 1 gives true, 0 gives false, and NULL gives
        // false.
        entity.nightMode = cursor.isNull(offset + 17) ? false : cursor.getShort(offset + 17) != 0;
        entity.extraJson = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.routeJson = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
    }

    @Override
    protected String updateKeyAfterInsert(RouteRecord entity, long rowId) {
        // The key is the caller-supplied id, so rowId is ignored.
        return entity.id;
    }

    @Override
    public String getKey(RouteRecord entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
