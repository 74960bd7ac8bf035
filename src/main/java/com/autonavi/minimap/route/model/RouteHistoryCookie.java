/*
 * Keeps a route history in a DBLite store named RouteHistory, where each record pairs a route key
 * with the JSON text of a RouteItem2, including its start, end and optional middle POI.
 * saveHistory writes newest first at index 0, drops an older copy with the same key and caps each
 * route type. loadRecords and getHistoryList read the records back through parseRecord. Car, bus
 * and walking saves and typed history reads go to the IRouteUtil service instead, and
 * handleOldHistory moves the local records into that service in one batch and then clears the
 * store.
 */
package com.autonavi.minimap.route.model;

import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.DBLite;
import com.autonavi.common.utils.DBRecordItem;
import com.autonavi.common.utils.JsonHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.inter.IRouteUtil;
import com.autonavi.minimap.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

import unnamed.RouteItem2;
import unnamed.RouteHistoryItem;

@KeepName
@KeepPublicClassMembers
public class RouteHistoryCookie {
    /**
     * Store name shared by every DBLite opened here, so saving, loading, migration and clearing
     * all work on the same records.
     */
    public static final String KEYWORD_HISTORY_COOKIE_TAG = "RouteHistory";
    /**
     * Limit on records of one route type that saveHistory keeps, so the store holds up to this
     * many per type.
     */
    public static final int MAX_COUNT = 20;
    private Context context;

    public RouteHistoryCookie(Context context) {
        this.context = context;
    }

    /**
     * Each of the three save methods and getRouteHistoryList look up IRouteUtil on every call and
     * do nothing, or return null, when the service is not registered.
     */
    public void saveCarRouteHistory(ICarRouteResult iCarRouteResult) {
        IRouteUtil iRouteUtil = CC.getService(IRouteUtil.class);
        if (iRouteUtil != null) {
            iRouteUtil.saveCarRouteHistory(iCarRouteResult);
        }
    }

    public void saveBusRouteHistory(IBusRouteResult iBusRouteResult) {
        IRouteUtil iRouteUtil = CC.getService(IRouteUtil.class);
        if (iRouteUtil != null) {
            iRouteUtil.saveBusRouteHistory(iBusRouteResult);
        }
    }

    public void saveOnFootHistory(IFootRouteResult iFootRouteResult) {
        IRouteUtil iRouteUtil = CC.getService(IRouteUtil.class);
        if (iRouteUtil != null) {
            iRouteUtil.saveOnFootRouteHistory(iFootRouteResult);
        }
    }

    // Moves the records of the old local store to the route history service, then clears the old store.
    public void handleOldHistory() {
        int duplicateFound;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            RouteItem2[] loadRecords = loadRecords();
            List<RouteHistoryItem> historyItems = new ArrayList<>();
            // An empty store returns here, but the finally block below still clears it.
            if (loadRecords.length <= 0) {
                return;
            }
            for (int recordIndex = 0; recordIndex < loadRecords.length; recordIndex++) {
                try {
                    // Entries that failed to parse are null in the array; reading their fields
                    // throws, and the inner catch skips just that record.
                    RouteItem2 routeCacheKey = loadRecords[recordIndex];
                    RouteHistoryItem routeHistoryItem = new RouteHistoryItem();
                    routeHistoryItem.name = routeCacheKey.routeName;
                    routeHistoryItem.startX = routeCacheKey.startX;
                    routeHistoryItem.startY = routeCacheKey.startY;
                    routeHistoryItem.endX = routeCacheKey.endX;
                    routeHistoryItem.endY = routeCacheKey.endY;
                    routeHistoryItem.method = routeCacheKey.method;
                    routeHistoryItem.fromPoiData = RouteHistoryItem.poiToJson(routeCacheKey.fromPoi);
                    routeHistoryItem.midPoiData = RouteHistoryItem.poiToJson(routeCacheKey.midPoi);
                    routeHistoryItem.toPoiData = RouteHistoryItem.poiToJson(routeCacheKey.toPoi);
                    // Stored codes differ from RouteType values: stored 1 (car) becomes 1, stored
                    // 2 (bus) becomes 0, and stored 3 (walk) becomes 2.
                    switch (routeCacheKey.routeType) {
                        case 1:
                            routeHistoryItem.routeType = RouteType.CAR.getValue();
                            break;
                        case 2:
                            routeHistoryItem.routeType = RouteType.BUS.getValue();
                            break;
                        case 3:
                            routeHistoryItem.routeType = RouteType.ONFOOT.getValue();
                            break;
                    }
                    // The key hashes the name followed by the new type value, so name "Home" with
                    // a bus route hashes "Home0", and two records with equal name and type collide
                    // whatever their coordinates.
                    routeHistoryItem.historyKey = MD5Util.createMD5(new StringBuilder().append(routeHistoryItem.name).append(routeHistoryItem.routeType).toString());
                    // Spacing the times one second apart keeps the store's order: record 0 gets
                    // now and record 3 gets now minus 3000 ms, so the first stored, newest record
                    // stays newest.
                    routeHistoryItem.updateTime = currentTimeMillis - ((long) (recordIndex * 1000));
                    // Only the first record with a given key is kept; later ones with the same
                    // name and type are dropped, with keys compared case-insensitively.
                    duplicateFound = 0;
                    if (historyItems.size() > 0) {
                        for (RouteHistoryItem savedItem : historyItems) {
                            if (savedItem != null && savedItem.historyKey.equalsIgnoreCase(routeHistoryItem.historyKey)) {
                                duplicateFound = 1;
                            }
                        }
                    }
                    if (duplicateFound == 0) {
                        historyItems.add(routeHistoryItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Nothing is sent when every record failed or the service is missing.
            if (historyItems.size() > 0) {
                IRouteUtil iRouteUtil = CC.getService(IRouteUtil.class);
                if (iRouteUtil != null) {
                    iRouteUtil.saveRouteHistoryBatch(historyItems);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the empty-store return and failures, so the old store
            // is cleared whether or not the batch was saved.
            new DBLite(this.context, null, KEYWORD_HISTORY_COOKIE_TAG).deleteData();
        }
    }

    /**
     * Returns one slot per stored record in store order; a slot is null when its text is empty or
     * malformed, or when it has an unknown route type.
     */
    private RouteItem2[] loadRecords() {
        DBLite dBLite = new DBLite(this.context, null, KEYWORD_HISTORY_COOKIE_TAG);
        dBLite.loadData();
        RouteItem2[] routeCacheKeyArr = new RouteItem2[dBLite.getRecordSize()];
        for (int i = 0; i < dBLite.getRecordSize(); i++) {
            routeCacheKeyArr[i] = parseRecord(dBLite.getRecord(i).getStringValue("routeItem", ""));
        }
        return routeCacheKeyArr;
    }

    public List<RouteHistoryItem> getRouteHistoryList(RouteType routeType) {
        IRouteUtil iRouteUtil = CC.getService(IRouteUtil.class);
        if (iRouteUtil != null) {
            return iRouteUtil.getRouteHistory(routeType);
        }
        return null;
    }

    /**
     * Filters the local store by the stored type code (1, 2 or 3, not RouteType values) in store
     * order, which is newest first; returns null rather than an empty array when nothing matches.
     */
    public RouteItem2[] getHistoryList(int routeType) {
        RouteItem2[] loadRecords = loadRecords();
        ArrayList arrayList = new ArrayList();
        for (RouteItem2 routeCacheKey : loadRecords) {
            if (routeCacheKey != null && routeCacheKey.routeType == routeType) {
                arrayList.add(routeCacheKey);
            }
        }
        RouteItem2[] routeCacheKeyArr = null;
        if (arrayList.size() > 0) {
            routeCacheKeyArr = new RouteItem2[arrayList.size()];
            for (int itemIndex = 0; itemIndex < arrayList.size(); itemIndex++) {
                routeCacheKeyArr[itemIndex] = (RouteItem2) arrayList.get(itemIndex);
            }
        }
        return routeCacheKeyArr;
    }

    /**
     * Accepts only route_type 1, 2 or 3, all read the same way; any other type, empty text or JSON
     * error yields null.
     */
    private static RouteItem2 parseRecord(String recordText) {
        if (recordText == null || recordText.length() == 0) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(recordText);
            RouteItem2 routeCacheKey = new RouteItem2();
            routeCacheKey.routeType = JsonHelper.getJsonInt(jSONObject, "route_type");
            if (routeCacheKey.routeType == 2) {
                parseRouteFields(jSONObject, routeCacheKey);
            } else if (routeCacheKey.routeType == 1) {
                parseRouteFields(jSONObject, routeCacheKey);
            } else if (routeCacheKey.routeType != 3) {
                return null;
            } else {
                parseRouteFields(jSONObject, routeCacheKey);
            }
            return routeCacheKey;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            return null;
        }
    }

    /**
     * Reads the keys writeRouteFields writes, except "type", which is written but not read back;
     * the middle POI is read only when has_mid_poi is true.
     */
    private static void parseRouteFields(JSONObject jSONObject, RouteItem2 routeCacheKey) {
        routeCacheKey.version = JsonHelper.getJsonStr(jSONObject, "version");
        routeCacheKey.id = JsonHelper.getJsonStr(jSONObject, "id");
        routeCacheKey.method = JsonHelper.getJsonStr(jSONObject, "method");
        routeCacheKey.startX = JsonHelper.getJsonInt(jSONObject, "start_x");
        routeCacheKey.startY = JsonHelper.getJsonInt(jSONObject, "start_y");
        routeCacheKey.endX = JsonHelper.getJsonInt(jSONObject, "end_x");
        routeCacheKey.endY = JsonHelper.getJsonInt(jSONObject, "end_y");
        routeCacheKey.routeName = JsonHelper.getJsonStr(jSONObject, "route_name");
        routeCacheKey.routeLen = JsonHelper.getJsonInt(jSONObject, "route_len");
        routeCacheKey.fromPoi = parsePoi(jSONObject, "from_poi");
        routeCacheKey.toPoi = parsePoi(jSONObject, "to_poi");
        routeCacheKey.hasMidPoi = JsonHelper.getJsonBoolean(jSONObject, "has_mid_poi");
        if (routeCacheKey.hasMidPoi) {
            routeCacheKey.midPoi = parsePoi(jSONObject, "mid_poi");
        }
    }

    /**
     * getJSONObject throws when the key is missing, as for a null endpoint that writePoi skipped,
     * and the catch turns that into a null POI.
     */
    private static POI parsePoi(JSONObject jSONObject, String key) {
        if (jSONObject != null) {
            try {
                JSONObject poiJson = jSONObject.getJSONObject(key);
                if (poiJson != null) {
                    POI createPOI = POIFactory.createPOI();
                    createPOI.setId(JsonHelper.getJsonStr(poiJson, "mId"));
                    createPOI.setName(JsonHelper.getJsonStr(poiJson, "mName"));
                    createPOI.setAddr(JsonHelper.getJsonStr(poiJson, "mAddr"));
                    createPOI.setCityCode(JsonHelper.getJsonStr(poiJson, "mCityCode"));
                    createPOI.setCityName(JsonHelper.getJsonStr(poiJson, "mCityName"));
                    GeoPoint geoPoint = new GeoPoint();
                    geoPoint.x = JsonHelper.getJsonInt(poiJson, "mx");
                    geoPoint.y = JsonHelper.getJsonInt(poiJson, "my");
                    createPOI.setPoint(geoPoint);
                    // Entrances and exits are kept as a JSON array serialized to a string inside
                    // the POI object, so they are parsed a second time here.
                    String entranceText = JsonHelper.getJsonStr(poiJson, "mEntranceList");
                    if (entranceText != null && !entranceText.equals("") && entranceText.length() > 0) {
                        JSONArray entrancesJson = new JSONArray(entranceText);
                        ArrayList entrances = new ArrayList();
                        int length = entrancesJson.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject entranceJson = entrancesJson.getJSONObject(i);
                            entrances.add(new GeoPoint(entranceJson.getInt("mEntranceX"), entranceJson.getInt("mEntranceY")));
                        }
                        createPOI.setEntranceList(entrances);
                    }
                    String exitText = JsonHelper.getJsonStr(poiJson, "mExitList");
                    if (exitText != null && !exitText.equals("") && exitText.length() > 0) {
                        JSONArray exitsJson = new JSONArray(exitText);
                        ArrayList exits = new ArrayList();
                        int length2 = exitsJson.length();
                        for (int exitIndex = 0; exitIndex < length2; exitIndex++) {
                            JSONObject exitJson = exitsJson.getJSONObject(exitIndex);
                            exits.add(new GeoPoint(exitJson.getInt("mExitX"), exitJson.getInt("mExitY")));
                        }
                        createPOI.setExitList(exits);
                    }
                    return createPOI;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Writes the keys that parseRouteFields reads, with numbers passed through putJsonStr; the
     * method stops at the first JSONException, leaving later keys unwritten.
     */
    private static void writeRouteFields(JSONObject jSONObject, RouteItem2 routeCacheKey) {
        try {
            JsonHelper.putJsonStr(jSONObject, "type", routeCacheKey.type);
            JsonHelper.putJsonStr(jSONObject, "version", routeCacheKey.version);
            JsonHelper.putJsonStr(jSONObject, "id", routeCacheKey.id);
            JsonHelper.putJsonStr(jSONObject, "route_type", routeCacheKey.routeType);
            JsonHelper.putJsonStr(jSONObject, "method", routeCacheKey.method);
            JsonHelper.putJsonStr(jSONObject, "start_x", routeCacheKey.startX);
            JsonHelper.putJsonStr(jSONObject, "start_y", routeCacheKey.startY);
            JsonHelper.putJsonStr(jSONObject, "end_x", routeCacheKey.endX);
            JsonHelper.putJsonStr(jSONObject, "end_y", routeCacheKey.endY);
            JsonHelper.putJsonStr(jSONObject, "route_name", routeCacheKey.routeName);
            JsonHelper.putJsonStr(jSONObject, "route_len", routeCacheKey.routeLen);
            writePoi(jSONObject, "from_poi", routeCacheKey.fromPoi);
            writePoi(jSONObject, "to_poi", routeCacheKey.toPoi);
            jSONObject.put("has_mid_poi", routeCacheKey.hasMidPoi);
            if (routeCacheKey.hasMidPoi) {
                writePoi(jSONObject, "mid_poi", routeCacheKey.midPoi);
            }
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * A null POI writes no key at all, which parsePoi later reads back as null.
     */
    private static void writePoi(JSONObject jSONObject, String key, POI poi) {
        if (poi != null && jSONObject != null) {
            try {
                JSONObject poiJson = new JSONObject();
                JsonHelper.putJsonStr(poiJson, "mId", poi.getId());
                JsonHelper.putJsonStr(poiJson, "mName", poi.getName());
                JsonHelper.putJsonStr(poiJson, "mAddr", poi.getAddr());
                JsonHelper.putJsonStr(poiJson, "mCityCode", poi.getCityCode());
                JsonHelper.putJsonStr(poiJson, "mCityName", poi.getCityName());
                JsonHelper.putJsonStr(poiJson, "mx", poi.getPoint().x);
                JsonHelper.putJsonStr(poiJson, "my", poi.getPoint().y);
                ArrayList<GeoPoint> entranceList = poi.getEntranceList();
                ArrayList<GeoPoint> exitList = poi.getExitList();
                if (entranceList != null && entranceList.size() > 0) {
                    JSONArray entrancesJson = new JSONArray();
                    int size = entranceList.size();
                    for (int i = 0; i < size; i++) {
                        JSONObject entranceJson = new JSONObject();
                        GeoPoint geoPoint = entranceList.get(i);
                        entranceJson.put("mEntranceX", geoPoint.x);
                        entranceJson.put("mEntranceY", geoPoint.y);
                        entrancesJson.put(i, entranceJson);
                    }
                    // Stored as the array's text rather than the array itself, matching the string
                    // that parsePoi reads.
                    JsonHelper.putJsonStr(poiJson, "mEntranceList", entrancesJson.toString());
                }
                if (exitList != null && exitList.size() > 0) {
                    JSONArray exitsJson = new JSONArray();
                    int size2 = exitList.size();
                    for (int exitIndex = 0; exitIndex < size2; exitIndex++) {
                        JSONObject exitJson = new JSONObject();
                        GeoPoint exitPoint = exitList.get(exitIndex);
                        exitJson.put("mExitX", exitPoint.x);
                        exitJson.put("mExitY", exitPoint.y);
                        exitsJson.put(exitIndex, exitJson);
                    }
                    JsonHelper.putJsonStr(poiJson, "mExitList", exitsJson.toString());
                }
                jSONObject.put(key, poiJson);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * Inserts the route at the front of the local store, replacing any record with the same key
     * and evicting the last record of the same type once that type has twenty; the store is then
     * written with saveToDisk.
     */
    public void saveHistory(RouteItem2 routeCacheKey) {
        // "My location" endpoints are stored without coordinates
        if (routeCacheKey.fromPoi != null && CC.getApplication().getString(R.string.my_location).equals(routeCacheKey.fromPoi.getName())) {
            routeCacheKey.startX = 0;
            routeCacheKey.startY = 0;
        }
        if (routeCacheKey.toPoi != null && CC.getApplication().getString(R.string.my_location).equals(routeCacheKey.toPoi.getName())) {
            routeCacheKey.endX = 0;
            routeCacheKey.endY = 0;
        }
        // The key is computed after the zeroing above, so any coordinates it uses are the zeroed
        // ones.
        String key = routeCacheKey.getKey();
        DBLite dBLite = new DBLite(this.context, null, KEYWORD_HISTORY_COOKIE_TAG);
        dBLite.loadData();
        int recordSize = dBLite.getRecordSize();
        // Only the first matching record is removed; saving an existing route again therefore
        // moves it from its old slot to index 0 rather than adding a copy.
        for (int i = 0; i < recordSize; i++) {
            if (key.contentEquals(dBLite.getRecord(i).getStringValue("routeItemKey", ""))) {
                try {
                    dBLite.deleteRecord(i);
                    break;
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        }
        // The size is read again after the possible deletion so the same-type indexes below match
        // the current store.
        int remainingSize = dBLite.getRecordSize();
        RouteItem2[] routeCacheKeyArr = new RouteItem2[remainingSize];
        ArrayList sameTypeRecords = new ArrayList();
        for (int recordIndex = 0; recordIndex < remainingSize; recordIndex++) {
            RouteItem2 parseRecord = parseRecord(dBLite.getRecord(recordIndex).getStringValue("routeItem", ""));
            routeCacheKeyArr[recordIndex] = parseRecord;
            if (parseRecord != null && parseRecord.routeType == routeCacheKey.routeType) {
                // Remembers the store position so the eviction can delete this exact record.
                parseRecord.index = recordIndex;
                sameTypeRecords.add(parseRecord);
            }
        }
        // Because records are inserted at 0, the last same-type entry is the oldest of that type.
        // With 20 car records, a new car route deletes the 20th and is inserted at 0, keeping 20;
        // if the same key was removed above, only 19 remain and nothing is evicted.
        if (sameTypeRecords.size() >= MAX_COUNT) {
            try {
                RouteItem2 oldest = (RouteItem2) sameTypeRecords.get(sameTypeRecords.size() - 1);
                if (oldest.index > 0) {
                    dBLite.deleteRecord(oldest.index);
                } else {
                    dBLite.deleteRecord(remainingSize - 1);
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        DBRecordItem dBRecordItem = new DBRecordItem();
        dBRecordItem.setStringValue("routeItemKey", key);
        JSONObject jSONObject = null;
        if (routeCacheKey != null) {
            if (routeCacheKey.routeType == 2) {
                jSONObject = new JSONObject();
                writeRouteFields(jSONObject, routeCacheKey);
            } else if (routeCacheKey.routeType == 1) {
                jSONObject = new JSONObject();
                writeRouteFields(jSONObject, routeCacheKey);
            } else if (routeCacheKey.routeType == 3) {
                jSONObject = new JSONObject();
                writeRouteFields(jSONObject, routeCacheKey);
            }
        }
        dBRecordItem.setStringValue("routeItem", jSONObject.toString());
        // Index 0 keeps the store newest first, which the eviction above and getHistoryList rely
        // on.
        dBLite.insertRecord(dBRecordItem, 0);
        try {
            dBLite.saveToDisk();
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Clears the whole local store for all route types.
     */
    public void delHistoryCookie() {
        new DBLite(this.context, null, KEYWORD_HISTORY_COOKIE_TAG).deleteData();
    }
}
