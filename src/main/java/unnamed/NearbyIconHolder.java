/*
 * Lazily creates one shared holder for the nearby icon DAO and keeps the DatabaseManager session
 * it came from.
 */
package unnamed;

import android.content.Context;

import com.autonavi.map.db.NearbyIconDao;

public final class NearbyIconHolder {
	
	private static NearbyIconHolder instance;
	
	public NearbyIconDao nearbyIconDao;
	private DaoSession2 daoSession;
	
	private NearbyIconHolder() {
	}
	
	/**
	 * Synchronized, so concurrent first calls build one instance and fill both of its fields
	 * before it is returned.
	 */
	public synchronized static NearbyIconHolder getInstance(Context context) {
		if (instance == null) {
			instance = new NearbyIconHolder();
			context = context.getApplicationContext();
			instance.daoSession = DatabaseManager.getDaoSession();
			instance.nearbyIconDao = instance.daoSession.nearbyIconDao;
		}
		return instance;
	}

}
