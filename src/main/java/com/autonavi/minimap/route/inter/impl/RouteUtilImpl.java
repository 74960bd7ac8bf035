/*
 * Implements the IRouteUtil route-history operations by delegating reads to RouteHistoryHelper and
 * writes to RouteHistoryHelper, RouteHistoryDBHelper or NaviHistoryHolder. The car and bus save
 * methods follow the same sequence. They fetch the stored history for that route type, delete
 * every entry past the first MIN_TO_SAVE_ROUTE_ITEM, then build a RouteHistoryItem from the
 * result's start and end POIs and save it. The navigation batch save first filters the caller's
 * list in place, then inserts each remaining record through the holder's DAO. The bus method
 * choice is read from shared preferences rather than from the history store.
 */
package com.autonavi.minimap.route.inter.impl;

import android.text.TextUtils;

import com.autonavi.common.model.POI;
import com.autonavi.map.db.helper.RouteHistoryDBHelper;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.inter.IRouteUtil;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.NaviHistory;
import unnamed.NaviHistoryHolder;
import unnamed.PoiRecord;
import unnamed.RouteHistoryHelper;
import unnamed.RouteHistoryItem;

public class RouteUtilImpl implements IRouteUtil
{
    @Override
    public List<RouteHistoryItem> getRouteHistory(RouteType type)
    {
        return RouteHistoryHelper.getRouteHistoryList(type);
    }

    @Override
    public RouteType getLastRouteType()
    {
        return RouteHistoryHelper.getLastRouteType();
    }

    @Override
    public String getLastRoutingChoice()
    {
        return RouteHistoryHelper.getCarMethod();
    }

    /**
     * Cap used when trimming car and bus history: entries at index 20 and beyond in the fetched
     * list are deleted before a new item is saved. With exactly 20 entries the loop body never
     * runs, so rows are only deleted from 21 entries up.
     */
    private static final int MIN_TO_SAVE_ROUTE_ITEM = 20;

    @Override
    public void saveRouteHistoryBatch(List<RouteHistoryItem> historyItems)
    {
        // Writes the whole list in one saveInBatch call through the RouteHistoryDBHelper instance
        // obtained for the plugin application.
        RouteHistoryDBHelper.getInstance(PluginManager.getApplication()).saveInBatch(historyItems);
    }

    @Override
    public void saveCarRouteHistory(ICarRouteResult result)
    {
        // A null result is ignored and nothing is trimmed or saved; otherwise getFromPOI() and
        // getToPOI() and their points are dereferenced without checks, so they must be non-null.
        if (result != null)
        {
            //保存驾车历史记录
            List<RouteHistoryItem> carHistory = RouteHistoryHelper
                    .getRouteHistoryList(RouteType.CAR);
            if (null != carHistory && carHistory.size() >= MIN_TO_SAVE_ROUTE_ITEM)
            {
                RouteHistoryDBHelper dbHelper = RouteHistoryDBHelper.getInstance(PluginManager.getApplication());
                // Keeps the first MIN_TO_SAVE_ROUTE_ITEM entries in the order the helper returned
                // them; with 25 stored car routes, indices 20 to 24 (five rows) are deleted.
                for (int i = MIN_TO_SAVE_ROUTE_ITEM; i < carHistory.size(); i++)
                {
                    dbHelper.deleteRouteHistory(carHistory.get(i));
                }
            }

            // The car item is built from clones of the result's POIs, whereas the bus path uses
            // the result's own POI objects.
            POI fromPoi = result.getFromPOI().clone();
            POI toPoi = result.getToPOI().clone();
            RouteHistoryItem routeHistoryItem = new RouteHistoryItem();
            routeHistoryItem.routeType = RouteType.CAR.getValue();
            routeHistoryItem.startX = fromPoi.getPoint().x;
            routeHistoryItem.startY = fromPoi.getPoint().y;
            routeHistoryItem.endX = toPoi.getPoint().x;
            routeHistoryItem.endY = toPoi.getPoint().y;
            routeHistoryItem.method = result.getMethod();
            routeHistoryItem.fromPoiData = RouteHistoryItem.poiToJson(fromPoi);
            routeHistoryItem.toPoiData = RouteHistoryItem.poiToJson(toPoi);
            String historyName;
            // Mid-way names are only added when the result reports a mid position and returns a
            // list. All names are joined with an arrow, so start A, mids B and C and end D give
            // A→B→C→D, while without mids the name is A→D.
            if (result.hasMidPos() && result.getMidPOIs() != null)
            {
                ArrayList<POI> midPoisTmp = result.getMidPOIs();

                StringBuilder buffer = new StringBuilder();
                for (POI tmpName : midPoisTmp)
                {
                    if (buffer.length() > 0)
                    {
                        buffer.append("\u2192");
                    }
                    buffer.append(tmpName.getName());
                }
                // The mid POIs are stored as JSON too, so the item keeps the POIs themselves and
                // not just their joined names.
                routeHistoryItem.midPoiData = RouteHistoryItem.midPoisToJson(midPoisTmp);

                historyName = fromPoi.getName() + "\u2192"
                        + buffer.toString() + "\u2192"
                        + toPoi.getName();
            }
            else
            {
                historyName = fromPoi.getName() + "\u2192"
                        + toPoi.getName();
            }
            routeHistoryItem.name = historyName;
            // Saving comes after trimming, so the new item cannot be among the rows just deleted.
            RouteHistoryHelper.saveRouteHistoryItem(routeHistoryItem);
        }
    }

    @Override
    public void saveBusRouteHistory(IBusRouteResult result)
    {
        if (result != null)
        {
            // The BUS history list is held in a variable named carHistory; the trim below follows
            // the same 20-entry rule as the car path.
            List<RouteHistoryItem> carHistory = RouteHistoryHelper
                    .getRouteHistoryList(RouteType.BUS);

            //保存公交历史记录
            if (null != carHistory && carHistory.size() >= MIN_TO_SAVE_ROUTE_ITEM)
            {
                RouteHistoryDBHelper dbHelper = RouteHistoryDBHelper.getInstance(PluginManager.getApplication());
                for (int i = MIN_TO_SAVE_ROUTE_ITEM; i < carHistory.size(); i++)
                {
                    dbHelper.deleteRouteHistory(carHistory.get(i));
                }
            }
            POI fromPoi = result.getFromPOI();
            POI toPoi = result.getToPOI();
            RouteHistoryItem routeHistoryItem = new RouteHistoryItem();
            routeHistoryItem.routeType = RouteType.BUS.getValue();
            routeHistoryItem.startX = fromPoi.getPoint().x;
            routeHistoryItem.startY = fromPoi.getPoint().y;
            routeHistoryItem.endX = toPoi.getPoint().x;
            routeHistoryItem.endY = toPoi.getPoint().y;
            routeHistoryItem.method = result.getMethod();
            routeHistoryItem.fromPoiData = RouteHistoryItem.poiToJson(fromPoi);
            routeHistoryItem.toPoiData = RouteHistoryItem.poiToJson(toPoi);
            // Bus history names never include mid-way stops, only the start and end names joined
            // by an arrow.
            String historyName = fromPoi.getName() + "\u2192"
                    + toPoi.getName();
            routeHistoryItem.name = historyName;
            RouteHistoryHelper.saveRouteHistoryItem(routeHistoryItem);
        }
    }

    @Override
    public boolean needAutoPlanRoute()
    {
       // True only when the last saved route type equals RouteType.CAR; bus, foot or any other
       // type yields false.
       return RouteHistoryHelper.getLastRouteType().equals(RouteType.CAR);
    }

    @Override
    public String getBusUserMethod()
    {
        MapSharePreference preference =
                new MapSharePreference(MapSharePreference.SharePreferenceName.user_route_method_info);
        // Returns the stored bus_method string from the user_route_method_info preferences, or "0"
        // when none is stored.
        return preference.getStringValue(MapSharePreference.SharePreferenceKeyEnum.bus_method, "0");
    }

    @Override
    public void saveOnFootRouteHistory(IFootRouteResult result)
    {
        // Foot history is saved entirely by RouteHistoryHelper; this method does no trimming of
        // its own.
        RouteHistoryHelper.saveFootRouteHistory(result);
    }

    @Override
    public void delNaviHistoryList()
    {
        PluginManager.getApplication();
        // Clears all navigation history through the shared NaviHistoryHolder instance.
        NaviHistoryHolder.getInstance().clearAll();
    }

    @Override
    public void saveNaviHistoryBatch(List<PoiRecord> result)
    {
        PluginManager.getApplication();
        NaviHistoryHolder instance = NaviHistoryHolder.getInstance();
        if (result == null || result.size() == 0)
        {
            return;
        }
        // drop entries with an empty key and duplicates of an earlier key
        for (int k = result.size() - 1; k >= 0; k--)
        {
            // TextUtils.isEmpty treats null as empty, so records with a null key are removed as
            // well; walking from the end keeps the remaining indices valid after each removal.
            if (TextUtils.isEmpty(result.get(k).key))
            {
                result.remove(k);
            }
        }
        // For each kept record i, later records whose key matches it ignoring case are removed, so
        // the first occurrence survives. For example, keys A, b, a, B end as A, b. The caller's
        // list is changed in place.
        for (int i = 0; i < result.size() - 1; i++)
        {
            for (int j = result.size() - 1; j > i; j--)
            {
                PoiRecord poiTempI = result.get(i);
                PoiRecord poiTempJ = result.get(j);
                if (TextUtils.isEmpty(poiTempJ.key) || poiTempJ.key
                        .equalsIgnoreCase(poiTempI.key))
                {
                    result.remove(j);
                }
            }

        }
        // Each record is stored as a new row. A failure is printed and the loop moves on
        // to the next record.
        for (PoiRecord poi : result)
        {
            try
            {
                // the table keeps each record's POI JSON and time
                NaviHistory history = new NaviHistory();
                history.poiJson = poi.poiId;
                history.time = poi.timestamp;
                instance.naviHistoryDao.insertOrReplace(history);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
