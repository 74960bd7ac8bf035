/*
 * Turns walking plans, planned bus routes and single bus lines into RouteRecord favorites, and
 * finds or removes those records in the current account's FavoriteStore2. Each converter packs
 * values into reused RouteRecord fields: endpoint coordinates go into transferCount, distance,
 * duration and walkDistance, and the route length goes into priority. The lookup methods build a
 * probe record with the same converter and pass it to findRecord. The three nested callbacks take
 * a fresh query result for a stored record and copy the stored length back onto the new route.
 * They then replace the record's route, save the record on a new thread and open a result
 * fragment. Every store access looks up the account again through getCurrentAccountId and
 * CC.getService.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviResult;
import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineDetailFragment;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchResultImpl;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultData;
import com.autonavi.minimap.route.bus.localbus.fragment.RouteBusResultMapFragment;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;
import java.net.UnknownHostException;
import java.util.ArrayList;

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
        // data and both share POIs must be non-null. Only the first entry of mOnFootNaviPath is
        // stored, and null is returned when the plan result or that first path is null.
        OnFootNaviResult footNaviResult = data.getOnFootPlanResult();
        if (footNaviResult != null) {
            OnFootNaviPath path = footNaviResult.mOnFootNaviPath[0];
            if (path != null) {
                RouteRecord favoriteItem = new RouteRecord();
                // Foot records use routeType 3, busToFavorite uses 0 and busResultToFavorite uses
                // 2.
                favoriteItem.routeType = 3;
                favoriteItem.setStartPoi(data.getShareFromPOI());
                // The start point's x and y go into transferCount and distance, and the end
                // point's go into duration and walkDistance. BusRouteRefreshListener reads these
                // four back as start and end coordinates, so the mapping must stay the same in
                // both places.
                favoriteItem.transferCount = data.getShareFromPOI().getPoint().x;
                favoriteItem.distance = data.getShareFromPOI().getPoint().y;

                favoriteItem.setEndPoi(data.getShareToPOI());
                favoriteItem.duration = data.getShareToPOI().getPoint().x;
                favoriteItem.walkDistance = data.getShareToPOI().getPoint().y;

                favoriteItem.setRoute(path);
                // priority carries the path length. FootRouteRefreshCallback copies it back onto the
                // refreshed foot path.
                favoriteItem.priority = path.mPathlength;

                // remark keeps the planning method string, and provider becomes a "start→end"
                // label built from the two POI names.
                favoriteItem.remark = data.getMethod();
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
        // accountId is null when there is no favorite service or no current account, and it is
        // passed to getFavoriteStore as it is.
        String accountId = getCurrentAccountId();
        IFavoriteFactory iFavoriteFactory = CC.getService(IFavoriteFactory.class);
        if (iFavoriteFactory != null) {
            FavoriteStore2 favoriteMaps = iFavoriteFactory.getFavoriteStore(accountId);
            if (favoriteMaps != null) {
                // True is returned only when a record with this key exists and removeRecord has
                // been called on it. A missing service, store or record gives false.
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
        // The service is looked up on every call, and there is no caching.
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
                // Whether two records match is decided by the store's findRecord. This method only
                // supplies the probe.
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

        // bus must be non-null, because its length and name are read without a check.
        RouteRecord favoriteItem = new RouteRecord();
        favoriteItem.routeType = 0;
        // priority carries bus.length. BusLineRefreshCallback writes it back onto the refreshed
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
        // The probe is built with the same converter used when saving, so its fields line up with
        // the stored record. A null probe, meaning no walking path, returns null without touching
        // the store.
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

        // The focused BusPath is changed in place: the request time is written onto the caller's
        // object before it becomes the record's route.
        busPath.reqStartTime = busRouteResult.getReqTime();

        RouteRecord favoriteItem = new RouteRecord();
        favoriteItem.routeType = 2;
        favoriteItem.setStartPoi(busRouteResult.getShareFromPOI());
        // Same coordinate mapping as footRouteToFavorite. BusRouteRefreshListener reads these fields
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
        // Non-null section names are joined with an arrow after each one except the section at the
        // last index. For example, three sections A, B and C give "A→B→C".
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

    /**
     * Matches a fresh bus planning result against the record's stored path by comparing the
     * sequence of bus_id values section by section.
     */
    public static final class BusRouteRefreshListener implements RouteResultListener {
        /**
         * The record is changed on the calling thread and then saved from a new thread, so both
         * threads hold the same object.
         */
        final RouteRecord record;

        public BusRouteRefreshListener(RouteRecord favoriteItem) {
            this.record = favoriteItem;
        }

        @Override
        public final void callback(IRouteResultData iRouteResultData, RouteType routeType) {
            if (iRouteResultData != null) {
                // The cast assumes the record's route is a BusPath, as busResultToFavorite stores
                // it.
                BusPath curBusPath = (BusPath) record.getRoute();
                if (curBusPath != null && curBusPath.mPathSections != null
                        && curBusPath.mPathSections.length > 0) {
                    // The key is each section's bus_id followed by "#". For example, ids 12 and 34
                    // give "12#34#", and keys are compared ignoring case.
                    StringBuilder routeBusId = new StringBuilder();
                    BusPathSection[] curSections = curBusPath.mPathSections;
                    for (BusPathSection mBusPathStation : curSections) {
                        routeBusId.append(mBusPathStation.bus_id).append("#");
                    }

                    // The cast assumes the incoming result is an IBusRouteResult, and its
                    // mBusPaths array and every section array are read without null checks.
                    IBusRouteResult busRouteResult = (IBusRouteResult) iRouteResultData;
                    BusPaths busPahtsResult = busRouteResult.getBusPathsResult();
                    BusPath[] queryBusPathArray = busPahtsResult.mBusPaths;
                    for (BusPath queryBusPath : queryBusPathArray) {
                        StringBuilder queryBusId = new StringBuilder();
                        BusPathSection[] sections = queryBusPath.mPathSections;
                        for (BusPathSection mBusPathStation : sections) {
                            queryBusId.append(mBusPathStation.bus_id).append("#");
                        }

                        if (queryBusId.toString().equalsIgnoreCase(routeBusId.toString())) {
                            // On the first match, a one-path result is built whose start and end
                            // coordinates are read back from the four record fields written by the
                            // converters.
                            IBusRouteResult resultData = new RouteBusResultData();
                            BusPaths busPathsResult = new BusPaths();
                            busPathsResult.mstartX = record.transferCount;
                            busPathsResult.mstartY = record.distance;
                            busPathsResult.mendX = record.duration;
                            busPathsResult.mendY = record.walkDistance;
                            busPathsResult.mPathNum = 1;
                            busPathsResult.mBusPaths = new BusPath[1];
                            busPathsResult.mBusPaths[0] = queryBusPath;
                            // time_tag is reset to 0, and the stored length is restored from
                            // priority onto the refreshed path before it becomes the record's
                            // route.
                            queryBusPath.time_tag = 0;
                            queryBusPath.mTotalLength = record.priority;
                            record.setRoute(queryBusPath);
                            // The save runs on its own thread, and the fragment below starts
                            // without waiting for it.
                            new Thread() {
                                @Override
                                public final void run() {
                                    IFavoriteFactory service = CC.getService(IFavoriteFactory.class);
                                    if (service != null) {
                                        FavoriteStore2 maps = service.getFavoriteStore(RouteFavoriteHelper.getCurrentAccountId());
                                        if (maps != null) {
                                            maps.saveRecord(record);
                                        }
                                    }

                                }
                            }.start();
                            resultData.setBusPathsData(record.getStartPoi(), record.getEndPoi(),
                                    busPathsResult, record.remark);
                            resultData.setFocusBusPathIndex(0);
                            // The focused path is index 0, the only path in the new result, and
                            // the station index is set to -1.
                            resultData.setFocusStationIndex(-1);
                            NodeFragmentBundle bundle = new NodeFragmentBundle();
                            bundle.putObject("bundle_key_result", resultData);
                            bundle.putBoolean("key_favorite", true);
                            CC.startFragment(RouteBusResultMapFragment.class, bundle);
                            // Returning here keeps the fallback below from opening a second
                            // fragment.
                            return;
                        }
                    }
                }

                // When no path matches or the stored path has no sections, the query result is
                // shown unchanged and nothing is saved.
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("bundle_key_result", iRouteResultData);
                bundle.putBoolean("key_favorite", true);
                CC.startFragment(RouteBusResultMapFragment.class, bundle);
            }

        }

        @Override
        public final void errorCallback(RouteType routeType, int errorCode, String description) {
            // The error code and description are ignored, and the same no-result message is shown.
            ToastHelper.showLongToast(CC.getApplication()
                    .getString(R.string.tip_no_route_result));
        }

        @Override
        public final void error(RouteType routeType, ArrayList<POI> arrayList,
                                POI int_point, Throwable exception, boolean isuiError) {
            // Only a non-UI UnknownHostException shows the network message. Every other failure
            // shows the no-result message.
            if (!isuiError) {
                if (exception instanceof UnknownHostException) {
                    ToastHelper.showLongToast(CC.getApplication()
                            .getString(
                                    R.string.network_error_message));
                } else {
                    ToastHelper.showLongToast(CC.getApplication()
                            .getString(R.string.tip_no_route_result));
                }
            } else {
                ToastHelper.showLongToast(CC.getApplication()
                        .getString(R.string.tip_no_route_result));
            }

        }
    }

    /**
     * Refreshes a stored walking favorite. Unlike the bus listener, it does not compare paths and
     * always takes the first new path.
     */
    public static final class FootRouteRefreshCallback implements Callback<IFootRouteResult> {
        final RouteRecord record;

        public FootRouteRefreshCallback(RouteRecord favoriteItem) {
            this.record = favoriteItem;
        }

        @Override
        public final void callback(IFootRouteResult footRouteResult) {
            if (footRouteResult != null) {
                OnFootNaviResult footNaviResult = footRouteResult.getOnFootPlanResult();
                if (footNaviResult != null) {
                    final OnFootNaviPath newNaviPath = footNaviResult.mOnFootNaviPath[0];
                    // The first path is used without a null check. Its length is overwritten with
                    // the value saved in priority.
                    newNaviPath.mPathlength = record.priority;
                    record.setRoute(newNaviPath);
                    new Thread() {
                        @Override
                        public final void run() {
                            IFavoriteFactory service = CC.getService(IFavoriteFactory.class);
                            if (service != null) {
                                FavoriteStore2 maps = service.getFavoriteStore(RouteFavoriteHelper.getCurrentAccountId());
                                if (maps != null) {
                                    maps.saveRecord(record);
                                }
                            }

                        }
                    }.start();
                }

                // The fragment opens for any non-null result, even when getOnFootPlanResult is
                // null and nothing was saved. The same result object goes under two keys.
                NodeFragmentBundle bundle = new NodeFragmentBundle();

                bundle.putObject("OnFootPlanResult", footRouteResult);
                bundle.putBoolean("key_favorites", true);
                bundle.putInt("key_type", RouteType.ONFOOT.getValue());
                bundle.putObject("key_result", footRouteResult);
                CC.startFragment(RouteResultFragment.class, bundle);
            }

        }

        @Override
        public final void error(Throwable exception, boolean isuiError) {
            if (!isuiError) {
                if (exception instanceof UnknownHostException) {
                    ToastHelper.showLongToast(CC.getApplication()
                            .getString(
                                    R.string.network_error_message));
                } else {
                    ToastHelper.showLongToast(CC.getApplication()
                            .getString(R.string.tip_no_route_result));
                }
            } else {
                ToastHelper.showLongToast(CC.getApplication()
                        .getString(R.string.tip_no_route_result));
            }

        }
    }

    public static final class BusLineRefreshCallback extends BaseCallback<IBusLineSearchResult> {
        final RouteRecord record;

        public BusLineRefreshCallback(RouteRecord favoriteItem) {
            this.record = favoriteItem;
        }

        @Override
        @ServerException.ExceptionType(ServerException.class)
        public final void error(ServerException ex) {
            // Every server error shows the network-error tip, whatever the cause.
            ToastHelper.showLongToast(CC.getApplication()
                    .getString(
                            R.string.ic_net_error_tipinfo));
        }

        @Override
        public final void callback(IBusLineSearchResult busLineResult) {
            // A null result or a zero total POI size shows the not-found message and changes
            // nothing.
            if (busLineResult != null && busLineResult.getTotalPoiSize() != 0) {
                busLineResult.setFocusBusLineIndex(0);
                busLineResult.setCurPoiPage(1);
                // Only the first bus line is used. The result handed to the detail page holds just
                // that one line.
                final Bus mbus = busLineResult.getBusLine(0);
                IBusLineResult resultData = new BusLineSearchResultImpl();
                resultData.setTotalPoiSize(1);
                resultData.setCurPoiPage(1);
                resultData.setFocusBusLineIndex(0);
                // The stored length is written onto the new Bus before it becomes the record's
                // route and is saved.
                mbus.length = record.priority;
                record.setRoute(mbus);
                new Thread() {
                    @Override
                    public final void run() {
                        IFavoriteFactory service = CC.getService(IFavoriteFactory.class);
                        if (service != null) {
                            FavoriteStore2 maps = service.getFavoriteStore(RouteFavoriteHelper.getCurrentAccountId());
                            if (maps != null) {
                                maps.saveRecord(record);
                            }
                        }

                    }
                }.start();
                // Lengths above 1000 are divided by 1000 and truncated, changing the same Bus
                // object that is now the record's route. For example, 12345 becomes 12, while 1000
                // stays 1000.
                if (mbus.length > 1000) {
                    mbus.length = (int) ((double) mbus.length / 1000.0D);
                }

                resultData.addBusLine(mbus, true);
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("BusLineDetailFragment.IBusLineResult", resultData);
                CC.startFragment(BusLineDetailFragment.class, bundle);
            } else {
                ToastHelper.showLongToast(CC.getApplication()
                        .getString(R.string.not_find_result));
            }

        }
    }
}
