/*
 * Defines a greenDAO schema with a province table and a city table at schema version 1, and
 * creates sessions over one SQLiteDatabase. OpenHelper creates both tables when the database file
 * is new. DevOpenHelper handles upgrades by dropping and recreating both tables, which discards
 * every stored row. The constructor registers both DAO classes into daoConfigMap, which each
 * DaoSession then clones.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.autonavi.adcode.model.AdCityDao;
import com.autonavi.adcode.model.AdProvinceDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public final class DaoMaster extends AbstractDaoMaster
{
    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db)
    {
        AdProvinceDao.createTable(db);
        AdCityDao.createTable(db);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db)
    {
        AdProvinceDao.dropTable(db);
        AdCityDao.dropTable(db);
    }

    /**
     * Abstract because SQLiteOpenHelper's onUpgrade is left to subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper
    {
        public OpenHelper(Context context, String name)
        {
            // Passes no cursor factory and version 1. A stored database with another version sends
            // SQLiteOpenHelper down its upgrade or downgrade path.
            super(context, name, null, 1);
        }

        @Override public void onCreate(SQLiteDatabase db)
        {
            DaoMaster.createAllTables(db);
        }
    }

    /** Drops all tables on upgrade. */
    public static final class DevOpenHelper extends OpenHelper
    {
        public DevOpenHelper(Context context, String name)
        {
            super(context, name);
        }

        @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            new StringBuilder().append("Upgrading schema from version ").append(oldVersion).append(" to ").append(newVersion).append(" by dropping all tables");
            // All rows are lost here; onCreate then rebuilds both tables empty.
            DaoMaster.dropAllTables(db);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db)
    {
        // Schema version 1 given to greenDAO, the same number the helpers open with.
        super(db, 1);
        // Registration fills daoConfigMap. DaoSession looks both entries up by DAO class, so
        // neither registration can be removed.
        registerDaoClass(AdProvinceDao.class);
        registerDaoClass(AdCityDao.class);
    }

    /**
     * The no-argument form delegates to newDefaultSession and so gets session-scoped identity
     * caching.
     */
    @Override public AbstractDaoSession newSession()
    {
        return newDefaultSession();
    }

    @Override public AbstractDaoSession newSession(IdentityScopeType type)
    {
        return new DaoSession(db, type, daoConfigMap);
    }

    public DaoSession newDefaultSession()
    {
       // IdentityScopeType.Session gives each session its own cache of loaded entities.
       return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

}
