package unnamed;

import com.autonavi.common.CC;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviResult;

/**
 * 收藏夹数据转换。
 *
 */
public final class RouteFavoriteHelper {

    /**
     * 将步行数据转换为收藏夹对象
     *
     * @param data 步行路线规划数据
     */

    public static RouteRecord footRouteToFavorite(RouteFootResultData data) {
        OnFootNaviResult footNaviResult = data.getOnFootPlanResult();
        if (footNaviResult != null) {
            // Only the first path is stored. An empty mOnFootNaviPath array throws instead of
            // returning null.
            OnFootNaviPath path = footNaviResult.mOnFootNaviPath[0];
            if (path != null) {
                RouteRecord favoriteItem = new RouteRecord();
                favoriteItem.routeType = 3;
                favoriteItem.setStartPoi(data.getShareFromPOI());
                // The start point's x and y go into transferCount and distance, and the end
                // point's go into duration and walkDistance. RouteFavoriteHelper$1 reads these
                // four back as start and end coordinates, so the mapping must stay the same in
                // both places.
                favoriteItem.transferCount = data.getShareFromPOI().getPoint().x;
                favoriteItem.distance = data.getShareFromPOI().getPoint().y;

                favoriteItem.setEndPoi(data.getShareToPOI());
                favoriteItem.duration = data.getShareToPOI().getPoint().x;
                favoriteItem.walkDistance = data.getShareToPOI().getPoint().y;

                favoriteItem.setRoute(path);
                // priority carries the path length. RouteFavoriteHelper$2 copies it back onto the
                // refreshed foot path.
                favoriteItem.priority = path.mPathlength;

                favoriteItem.remark = data.getMethod();
                // provider holds the title built from the two POI names, e.g. "A→B".
                favoriteItem.provider = data.getShareFromPOI().getName() + "→"
                        + data.getShareToPOI().getName();
                return favoriteItem;
            }
        }

        return null;
    }


    /**
     * 删除收藏夹中的数据
     *
     * @param key 收藏项的键
     */
    public static boolean removeFavoriteById(String key) {
        String accountId = getCurrentAccountId();
        IFavoriteFactory iFavoriteFactory = CC.getService(IFavoriteFactory.class);
        if (iFavoriteFactory != null) {
            FavoriteStore2 favoriteMaps = iFavoriteFactory.getFavoriteStore(accountId);
            if (favoriteMaps != null) {
                // Returns true only when a record with this key exists and removeRecord has been
                // called on it.
                RouteRecord favoriteItem = favoriteMaps.getRecordByKey(key);
                if (favoriteItem != null) {
                    favoriteMaps.removeRecord(favoriteItem);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取账户ID
     */
    public static String getCurrentAccountId() {
        // Returns null when either the favorite service or the current account is missing. Callers
        // pass that null on to getFavoriteStore unchanged.
        IFavoriteFactory iFavoriteFactory = CC.getService(IFavoriteFactory.class);
        if (iFavoriteFactory != null) {
            FavoriteAccount account = iFavoriteFactory.getCurrentAccount();
            if (account != null) {
                return account.getAccountId();
            }
        }

        return null;
    }

    /**
     * 为公交对象获取唯一的ID
     *
     * @param bus 公交数据
     */
    public static String getBusFavoriteId(Bus bus) {
        String accountId = getCurrentAccountId();
        // This record is built only as a lookup probe. The stored match's id is returned, or null
        // when there is no match.
        RouteRecord item = busToFavorite(bus);
        IFavoriteFactory iFavoriteFactory = CC.getService(IFavoriteFactory.class);
        if (iFavoriteFactory != null) {
            FavoriteStore2 favoriteMaps = iFavoriteFactory.getFavoriteStore(accountId);
            if (favoriteMaps != null) {
                RouteRecord favItem = favoriteMaps.findRecord(item);
                if (favItem != null) {
                    return favItem.id;
                }
            }
        }

        return null;
    }

    /**
     * 将bus对象组装favoriteBus
     *
     * @param bus 公交路线
     */
    public static RouteRecord busToFavorite(Bus bus) {

        // Bus line records set no POIs or coordinates, unlike the foot and bus path records.
        RouteRecord favoriteItem = new RouteRecord();
        favoriteItem.routeType = 0;
        // priority carries bus.length. RouteFavoriteHelper$3 writes it back onto the refreshed
        // Bus.
        favoriteItem.priority = bus.length;
        favoriteItem.provider = bus.name;
        favoriteItem.setRoute(bus);
        return favoriteItem;
    }

    /**
     * 获取步行路线在收藏夹中的ID
     *
     * @param data 步行路线规划数据
     */

    public static String getFootFavoriteId(RouteFootResultData data) {
        String accountId = getCurrentAccountId();
        // Null when data has no plan result or its first path is null, so the store is never
        // queried in that case.
        RouteRecord item = footRouteToFavorite(data);
        if (item == null) {
            return null;
        } else {
            IFavoriteFactory iFavoriteFactory = CC.getService(IFavoriteFactory.class);
            if (iFavoriteFactory != null) {
                FavoriteStore2 favoriteMaps = iFavoriteFactory.getFavoriteStore(accountId);
                if (favoriteMaps != null) {
                    RouteRecord favItem = favoriteMaps.findRecord(item);
                    if (favItem != null) {
                        return favItem.id;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 将公交路线规划结果转换为收藏夹对象
     *
     * @param busRouteResult 公交路线规划结果
     */
    public static RouteRecord busResultToFavorite(IBusRouteResult busRouteResult) {
        BusPath busPath = busRouteResult.getFocusBusPath();
        if (busPath == null) {
            return null;
        }

        // This sets a field on the focused path itself, so the stored route keeps the request
        // time.
        busPath.reqStartTime = busRouteResult.getReqTime();

        RouteRecord favoriteItem = new RouteRecord();
        favoriteItem.routeType = 2;
        favoriteItem.setStartPoi(busRouteResult.getShareFromPOI());
        // Same coordinate mapping as footRouteToFavorite. RouteFavoriteHelper$1 reads these fields
        // back as mstartX, mstartY, mendX and mendY.
        favoriteItem.transferCount = busRouteResult.getShareFromPOI().getPoint().x;
        favoriteItem.distance = busRouteResult.getShareFromPOI().getPoint().y;

        favoriteItem.setEndPoi(busRouteResult.getShareToPOI());
        favoriteItem.duration = busRouteResult.getShareToPOI().getPoint().x;
        favoriteItem.walkDistance = busRouteResult.getShareToPOI().getPoint().y;

        favoriteItem.setRoute(busPath);
        favoriteItem.remark = busRouteResult.getMethod();
        favoriteItem.priority = busPath.mTotalLength;
        StringBuffer busAndStation = new StringBuffer();
        // mSectionNum must not exceed mPathSections.length. An arrow follows every index except
        // mSectionNum-1, whether or not later sections are null. For example, sections A, B and C
        // give "A→B→C".
        for (int i = 0; i < busPath.mSectionNum; i++) {
            if (busPath.mPathSections[i] != null) {
                busAndStation.append(
                        BusRouteUtil.formatSectionName(busPath.mPathSections[i].mSectionName));
                if ((busPath.mSectionNum > 1) && (i < (busPath.mSectionNum - 1))) {
                    busAndStation.append("→");
                }
            }
        }
        favoriteItem.provider = busAndStation.toString();

        return favoriteItem;
    }
}
