/*
 * Builds the province and city DAOs for one session from the master's config map. Each DAO gets a
 * cloned config with its own identity scope. The map must hold entries for AdProvinceDao and
 * AdCityDao, as DaoMaster's constructor registers them; a missing entry fails with
 * NullPointerException at clone.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.autonavi.adcode.AdProvince;
import com.autonavi.adcode.model.AdCity;
import com.autonavi.adcode.model.AdCityDao;
import com.autonavi.adcode.model.AdProvinceDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public final class DaoSession extends AbstractDaoSession
{
    private final DaoConfig provinceConfig;
    private final DaoConfig cityConfig;

    public final AdProvinceDao provinceDao;
    public final AdCityDao cityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map)
    {
        super(db);
        // The clone gives this session its own config, so initIdentityScope attaches a fresh cache
        // here instead of changing the master's shared config.
        provinceConfig = map.get(AdProvinceDao.class).clone();
        provinceConfig.initIdentityScope(type);
        cityConfig = map.get(AdCityDao.class).clone();
        cityConfig.initIdentityScope(type);
        provinceDao = new AdProvinceDao(provinceConfig, this);
        cityDao = new AdCityDao(cityConfig, this);
        // Registering by entity class lets the base session's generic insert, load and query calls
        // find the right DAO.
        registerDao(AdProvince.class, provinceDao);
        registerDao(AdCity.class, cityDao);
    }
}
