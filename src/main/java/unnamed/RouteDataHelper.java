/*
 * Moves the shared "public" saved data into a signed-in account, and reports whether any shared
 * data exists. Routes get new keys from RouteKeyGenerator and are saved as new records, with one
 * sync action each, and then the originals are deleted. Saved points are moved by
 * SavePointManager2.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.map.db.SaveRouteDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RouteDataHelper {

	/**
	 * True when the "public" point count is above zero, or when routes are stored under the
	 * "public" generator's userId. An empty userId counts as no routes.
	 */
	public static boolean hasRouteData() {
		int poiCount = PoiSyncManager.getInstance("public").getPointCount();
		RouteKeyGenerator identifier = RouteKeyGenerator.getInstance("public");
		CC.getApplication();
		RouteManager routeManager = RouteManager.getInstance();
		String userId = identifier.userId;
		int routeCount = !TextUtils.isEmpty(userId)
				? (int) routeManager.routeDao.queryBuilder()
						.where(SaveRouteDao.Properties.UserId.eq(userId)).buildCount().count()
				: 0;
		return (poiCount > 0) || (routeCount > 0);
	}

	// moves the public routes and points over to the given account
	public static List<PoiGroup> migrateAndLoad(String newAccountId) {
		RouteKeyGenerator identifier = RouteKeyGenerator.getInstance(newAccountId);

		CC.getApplication();
		RouteManager routeManager = RouteManager.getInstance();
		List<RouteRecord> list = routeManager.queryRoutes("public");
		if (list != null && list.size() > 0) {
			// Each record's original id is kept because the same objects are first saved under the
			// new key and account. They are then switched back, so that deleteRoutes removes the
			// "public" rows.
			Map<RouteRecord, String> kids = new HashMap<RouteRecord, String>();
			List<SaveSyncAction> actions = new ArrayList<SaveSyncAction>();
			for (RouteRecord p : list) {
				if (p != null) {
					kids.put(p, p.id);
					String pk = identifier.buildKey(p);
					p.userId = identifier.userId;
					p.id = pk;

					SaveSyncAction syncAction = new SaveSyncAction();
					syncAction.itemId = pk;
					syncAction.userId = identifier.userId;
					syncAction.itemType = 1;
					syncAction.actionType = 1;
					actions.add(syncAction);
				}
			}

			CC.getApplication();
			RouteManager manager = RouteManager.getInstance();
			manager.saveRoutes(list);

			CC.getApplication();
			SyncActionManager manager2 = SyncActionManager.getInstance();
			manager2.saveActions(actions);

			for (RouteRecord p : list) {
				if (p != null) {
					p.id = kids.get(p);
					p.userId = "public";
				}
			}

			CC.getApplication();
			RouteManager manager3 = RouteManager.getInstance();
			manager3.deleteRoutes(list);
		}

		// Points are moved after the routes. The groups are then read for "public" from the new
		// account's PoiSyncManager and returned.
		SavePointManager2.getInstance(newAccountId).clearSavePoints("public");

		PoiSyncManager managerx = PoiSyncManager.getInstance(newAccountId);
		List<PoiGroup> poiGroups = managerx.loadGroups("public");

		return poiGroups;
	}

}
