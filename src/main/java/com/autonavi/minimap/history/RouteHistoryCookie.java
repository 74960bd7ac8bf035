/*
 * Records planned car, bus and walking routes as history, and moves an older history format into a
 * database. The three save methods build a RouteHistoryItem from a route's start, end and optional
 * mid POI, then hand it to RouteCacheKeys. The older format lives in a cookie store, where each
 * entry holds a "routeItem" JSON string and a "routeItemKey". handleOldHistory reads those entries
 * through loadRouteItems and parseRouteItem, converts them, drops duplicates by key, saves them in
 * one batch and then clears the store. writeRouteFields/putPoi and readRouteFields/parsePoi must
 * use the same key names, because each pair reads what the other writes.
 */
package com.autonavi.minimap.history;

import android.content.Context;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.db.helper.RouteHistoryDBHelper;
import com.autonavi.map.route.RouteType;
import com.autonavi.minimap.MapApplication;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

import unnamed.CookieEntry;
import unnamed.CookieStore;
import unnamed.JsonFieldUtil;
import unnamed.Logger;
import unnamed.RouteCacheKeys;
import unnamed.RouteHistoryItem;
import unnamed.RouteItem2;

@KeepName
@KeepPublicClassMembers
public class RouteHistoryCookie {
  /**
   * Names the one cookie store that every cookie method here opens, so migration, listing,
   * deletion and saving all act on the same entries.
   */
  public static final String KEYWORD_HISTORY_COOKIE_TAG = "RouteHistory";
  /**
   * Cap per route type in saveHistory. Once this many entries of the new item's type exist, one of
   * them is removed before the insert.
   */
  public static final int MAX_COUNT = 20;
  private Context context = null;

  public RouteHistoryCookie(Context context) {
    this.context = context;
  }

  /**
   * 保存驾车规划路线历史
   */
  public void saveCarRouteHistory(ICarRouteResult result) {
    if (result != null) {
      // Works on clones of the start and end POIs rather than on the result's own objects. The bus
      // and walking variants use the result's POIs directly.
      POI sp = result.getFromPOI().clone();
      POI ep = result.getToPOI().clone();
      // 存入历史记录
      RouteHistoryItem historyItem = new RouteHistoryItem();
      historyItem.routeType = RouteType.CAR.getValue();
      historyItem.startX = sp.getPoint().x;
      historyItem.startY = sp.getPoint().y;
      historyItem.endX = ep.getPoint().x;
      historyItem.endY = ep.getPoint().y;
      historyItem.method = result.getMethod();
      historyItem.fromPoiData = RouteHistoryItem.convertPoi(sp);
      historyItem.toPoiData = RouteHistoryItem.convertPoi(ep);

      // Each check guards the get(0) that follows. Only the first mid POI is recorded. With one,
      // the name becomes start→mid→end, for example "A→B→C"; without one it is "A→C".
      if (result.hasMidPos() && result.getMidPOIs() != null && !result.getMidPOIs().isEmpty()
          && result.getMidPOIs().get(0) != null) {
        POI mp = result.getMidPOIs().get(0).clone();
        historyItem.midPoiData = RouteHistoryItem.convertPoi(mp);
        historyItem.name = sp.getName() + "→" + mp.getName()
          + "→" + ep.getName();
      } else {
        historyItem.name = sp.getName() + "→" + ep.getName();
      }
      // Storing the item is left entirely to RouteCacheKeys.saveHistoryItem.
      RouteCacheKeys.saveHistoryItem(historyItem);
    }
  }

  /**
   * 保存公交规划路线历史
   */
  public void saveBusRouteHistory(IBusRouteResult result) {
    if (result != null) {
      // Same shape as the car path, except that the POIs are not cloned and no mid POI or
      // three-part name is recorded.
      POI sp = result.getFromPOI();
      POI ep = result.getToPOI();
      // 存入历史记录
      RouteHistoryItem historyItem = new RouteHistoryItem();
      historyItem.routeType = RouteType.BUS.getValue();
      historyItem.startX = sp.getPoint().x;
      historyItem.startY = sp.getPoint().y;
      historyItem.endX = ep.getPoint().x;
      historyItem.endY = ep.getPoint().y;
      historyItem.method = result.getMethod();
      historyItem.fromPoiData = RouteHistoryItem.convertPoi(sp);
      historyItem.toPoiData = RouteHistoryItem.convertPoi(ep);
      historyItem.name = sp.getName() + "→" + ep.getName();
      RouteCacheKeys.saveHistoryItem(historyItem);
    }
  }

  /**
   * 保存步行规划路线历史
   *
   */
  public void saveOnFootHistory(com.autonavi.minimap.drive.model.IRouteResultData result) {
    // The walking variant takes the general IRouteResultData type and otherwise matches the bus
    // path.
    if (result != null) {
      POI sp = result.getFromPOI();
      POI ep = result.getToPOI();
      // 存入历史记录
      RouteHistoryItem historyItem = new RouteHistoryItem();
      historyItem.routeType = RouteType.ONFOOT.getValue();
      historyItem.startX = sp.getPoint().x;
      historyItem.startY = sp.getPoint().y;
      historyItem.endX = ep.getPoint().x;
      historyItem.endY = ep.getPoint().y;
      historyItem.method = result.getMethod();
      historyItem.fromPoiData = RouteHistoryItem.convertPoi(sp);
      historyItem.toPoiData = RouteHistoryItem.convertPoi(ep);
      historyItem.name = sp.getName() + "→" + ep.getName();
      RouteCacheKeys.saveHistoryItem(historyItem);
    }
  }

  /**
   * 将老的导航历史数据转移到新的数据库中
   */
  public void handleOldHistory() {
    // start is used twice: as the base for the timing log and as the newest updateTime given to
    // migrated items.
    long start = System.currentTimeMillis();
    Logger.e("routelog", "handleOldHistory start:" + start);
    RouteItem2[] routeItems = loadRouteItems();
    List<RouteHistoryItem> historyItemList = new ArrayList<>();
    // An empty old store leaves everything untouched. If the store has entries, it is cleared
    // below even when every entry parsed to null and nothing was saved.
    if (routeItems.length > 0) {
      for (int i = 0; i < routeItems.length; i++) {
        RouteItem2 routeItem = routeItems[i];
        if (routeItem == null) {
          continue;
        }
        RouteHistoryItem historyItem = new RouteHistoryItem();
        historyItem.name = routeItem.routeName;
        historyItem.startX = routeItem.startX;
        historyItem.startY = routeItem.startY;
        historyItem.endX = routeItem.endX;
        historyItem.endY = routeItem.endY;
        historyItem.method = routeItem.method;
        historyItem.fromPoiData = RouteHistoryItem.convertPoi(routeItem.fromPoi);
        historyItem.midPoiData = RouteHistoryItem.convertPoi(routeItem.midPoi);
        historyItem.toPoiData = RouteHistoryItem.convertPoi(routeItem.toPoi);

        // Maps the old numeric types 1, 2 and 3 to RouteType values. parseRouteItem already
        // returns null for any other type, so every non-null item reaching this point matches a
        // case.
        switch (routeItem.routeType) {
          case 1:
            historyItem.routeType = RouteType.CAR.getValue();
            break;
          case 2:
            historyItem.routeType = RouteType.BUS.getValue();
            break;
          case 3:
            historyItem.routeType = RouteType.ONFOOT.getValue();
            break;
        }
        // The key is built from the name plus the route type. Two old entries with the same name
        // and type therefore produce equal keys, and the later one is dropped below.
        historyItem.historyKey = RouteCacheKeys.makeKey(
            historyItem.name + historyItem.routeType);
        // Gives items descending times one second apart, in store order. Entry 0 gets start and
        // entry 3 gets start - 3000, so sorting by time keeps the old newest-first order. i also
        // counts null slots, which leaves gaps in the times.
        historyItem.updateTime = start - i * 1000;

        //把重复的去掉
        boolean hasRepeat = false;
        // Linear scan over the items already accepted, comparing keys case-insensitively. The
        // first occurrence in store order is kept.
        if (historyItemList.size() > 0) {
          for (RouteHistoryItem item : historyItemList) {
            if (item != null && item.historyKey.equalsIgnoreCase(historyItem.historyKey)) {
              hasRepeat = true;
            }
          }
        }

        if (!hasRepeat) {
          historyItemList.add(historyItem);
        }
      }

      if (historyItemList.size() > 0) {
        // Everything is written in one batch, and only when at least one item survived.
        RouteHistoryDBHelper.getInstance(MapApplication.getContext()).saveInBatch(historyItemList);
      }

      //删除之前的cookie记录
      new CookieStore(null, KEYWORD_HISTORY_COOKIE_TAG).clear();
    }
    long end = System.currentTimeMillis();
    Logger.e("routelog", "handleOldHistory end:" + end + " time:" + (end - start));
  }

  //读取老的导航历史cookie
  private RouteItem2[] loadRouteItems() {
    // Entries with a missing, empty or unparsable "routeItem" become null slots. The array length
    // equals the entry count, so array index i matches store position i.
    CookieStore store = new CookieStore(null,
        KEYWORD_HISTORY_COOKIE_TAG);

    // load the routeItem from json to array
    store.load();
    RouteItem2[] routeItems =
        new RouteItem2[store.entries.size()];
    for (int i = 0; i < store.entries.size(); i++) {
      CookieEntry routeEntry = store.getEntry(i);
      String routeItem_str =
          routeEntry.getString("routeItem", "");
      RouteItem2 routeItem = parseRouteItem(routeItem_str);
      routeItems[i] = routeItem;
    }
    return routeItems;
  }

  /**
   * 读取数据库中的导航历史数据
   */
  public List<RouteHistoryItem> getRouteHistoryList(RouteType routeType) {
    // Reads the database-backed history, not the cookie store the other list method uses.
    return RouteHistoryDBHelper.getInstance(MapApplication.getContext()).getHistoryList(routeType.getValue());
  }

  /**
   * 读取导航历史cookie
   */
  public RouteItem2[] getHistoryList(int type) {
    CookieStore store = new CookieStore(null,
        KEYWORD_HISTORY_COOKIE_TAG);

    // load the routeItem from json to array
    store.load();
    RouteItem2[] routeItems =
        new RouteItem2[store.entries.size()];
    for (int i = 0; i < store.entries.size(); i++) {
      CookieEntry routeEntry = store.getEntry(i);
      String routeItem_str =
          routeEntry.getString("routeItem", "");
      RouteItem2 routeItem = parseRouteItem(routeItem_str);
      routeItems[i] = routeItem;
    }
    // Filters by the old numeric route type (1, 2 or 3). Null slots left by failed parses are
    // skipped.
    List<RouteItem2> routeItems2 = new ArrayList<RouteItem2>();
    for (RouteItem2 routeItem : routeItems) {
      if (routeItem != null) {
        if (routeItem.routeType == type) {
          routeItems2.add(routeItem);
        }
      }
    }
    // Returns null, not an empty array, when no entry matches, so callers must check for null.
    RouteItem2[] routeItems3 = null;
    if (routeItems2.size() > 0) {
      routeItems3 =
          new RouteItem2[routeItems2.size()];
      for (int i = 0; i < routeItems2.size(); i++) {
        routeItems3[i] = routeItems2.get(i);
      }
    }
    return routeItems3;
  }

  /**
   * 删除某一类型的历史记录
   */
  public void deleteHistory(int type) {
    CookieStore store = new CookieStore(null,
        KEYWORD_HISTORY_COOKIE_TAG);

    // load the routeItem from json to array
    store.load();
    RouteItem2[] routeItems =
        new RouteItem2[store.entries.size()];
    for (int i = 0; i < store.entries.size(); i++) {
      CookieEntry routeEntry = store.getEntry(i);
      String routeItem_str =
          routeEntry.getString("routeItem", "");
      RouteItem2 routeItem = parseRouteItem(routeItem_str);
      routeItems[i] = routeItem;
    }
    // Walks backwards so that removing entry i does not shift the positions of entries still to be
    // visited. The array was built in store order, so routeItems[i] describes store entry i.
    for (int i = routeItems.length - 1; i >= 0; i--) {
      if (routeItems[i] != null && routeItems[i].routeType == type) {
        try {
          // A failed remove is logged and skipped, so the remaining matches are still removed and
          // the store is still saved.
          store.remove(i);
        } catch (Exception e) {
          CatchExceptionUtil.normalPrintStackTrace(e);
        }
      }
    }
    try {
      store.save();
    } catch (Exception e) {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }

  /**
   * Returns null for a null or empty string, malformed JSON, or a route_type outside 1 to 3.
   * Exceptions are logged and never rethrown, so one bad entry cannot stop a caller's loop.
   */
  private static RouteItem2 parseRouteItem(String jsonString) {
    RouteItem2 routeItem = null;
    try {
      if (jsonString != null &&
          jsonString.length() != 0) {
        JSONObject jsonObject =
            new JSONObject(jsonString);

        routeItem = new RouteItem2();
        routeItem.routeType =
            JsonFieldUtil.getInt(jsonObject,
                "route_type");

        // The three accepted types share one branch. The cases only decide whether the item is
        // kept, not which fields are read.
        switch (routeItem.routeType) {
          case 2:
          case 1:
          case 3:
            readRouteFields(jsonObject,
                routeItem);
            break;
          default:
            return null;
        }
        return routeItem;
      }
    } catch (Exception je) {
      System.out.println("Jsons parse error !");
      CatchExceptionUtil.normalPrintStackTrace(je);
    }
    return null;
  }

  private static void readRouteFields(
      JSONObject jsonObject,
      RouteItem2 routeItem) {

    // Keys for route items
    routeItem.version =
        JsonFieldUtil.getString(jsonObject,
            "version");
    routeItem.id =
        JsonFieldUtil.getString(jsonObject, "id");
    // Both branches read "method", so types 1, 2 and 3 all get it. parseRouteItem calls this only
    // for those types.
    switch (routeItem.routeType) {
      case 2:
        routeItem.method =
            JsonFieldUtil.getString(jsonObject,
                "method");
        break;
      case 1:
      case 3:
        routeItem.method =
            JsonFieldUtil.getString(jsonObject,
                "method");
        break;
    }

    // keys for point Item
    routeItem.startX =
        JsonFieldUtil.getInt(jsonObject,
            "start_x");
    routeItem.startY =
        JsonFieldUtil.getInt(jsonObject,
            "start_y");
    routeItem.endX =
        JsonFieldUtil.getInt(jsonObject,
            "end_x");
    routeItem.endY =
        JsonFieldUtil.getInt(jsonObject,
            "end_y");
    routeItem.routeName =
        JsonFieldUtil.getString(jsonObject,
            "route_name");
    routeItem.routeLen =
        JsonFieldUtil.getInt(jsonObject,
            "route_len");

    routeItem.fromPoi =
        parsePoi(jsonObject, "from_poi");
    routeItem.toPoi =
        parsePoi(jsonObject, "to_poi");

    // mid position poi
    routeItem.hasMidPoi =
        JsonFieldUtil.getBoolean(jsonObject,
            "has_mid_poi");
    if (routeItem.hasMidPoi) {
      routeItem.midPoi =
          parsePoi(jsonObject, "mid_poi");
    }
  }

  /**
   * A missing key or a non-object value makes getJSONObject throw JSONException. That exception is
   * caught and yields null. A malformed entrance or exit list likewise discards the whole POI.
   */
  private static POI parsePoi(
      JSONObject jsonObject, String key) {
    try {
      if (jsonObject == null) {
        return null;
      }
      JSONObject poiJson =
          jsonObject.getJSONObject(key);
      if (poiJson == null) {
        return null;
      }
      POI poi = POIFactory.createPOI();
      poi.setId(JsonFieldUtil.getString(
          poiJson, "mId"));
      poi.setName(JsonFieldUtil.getString(
          poiJson, "mName"));
      poi.setAddr(JsonFieldUtil.getString(
          poiJson, "mAddr"));
      poi.setCityCode(JsonFieldUtil.getString(
          poiJson, "mCityCode"));
      poi.setCityName(JsonFieldUtil.getString(
          poiJson, "mCityName"));
      GeoPoint point = new GeoPoint();
      point.x = JsonFieldUtil
          .getInt(poiJson, "mx");
      point.y = JsonFieldUtil
          .getInt(poiJson, "my");
      poi.setPoint(point);
      // The entrance list arrives as a string holding a JSON array, because putPoi stores it that
      // way, so it is parsed a second time here. For example,
      // "[{\"mEntranceX\":1,\"mEntranceY\":2}]" yields one GeoPoint (1,2).
      String enJson = JsonFieldUtil.getString(
          poiJson, "mEntranceList");

      ArrayList<GeoPoint> entranceList = null;
      ArrayList<GeoPoint> exitList = null;
      if (enJson != null && !enJson.equals("")
          && enJson.length() > 0) {
        JSONArray jsonArray = new JSONArray(
            enJson);
        entranceList = new ArrayList<GeoPoint>();
        GeoPoint entPoint = null;
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
          JSONObject entJson = jsonArray
              .getJSONObject(i);
          entPoint = new GeoPoint(entJson
              .getInt("mEntranceX"),
              entJson.getInt("mEntranceY"));
          entranceList.add(entPoint);
        }
        poi.setEntranceList(entranceList);
      }

      // Exits follow the same string-encoded layout as entrances, using mExitX and mExitY.
      String exitJson = JsonFieldUtil.getString(
          poiJson, "mExitList");
      if (exitJson != null && !exitJson.equals("")
          && exitJson.length() > 0) {
        JSONArray jsonArray = new JSONArray(
            exitJson);
        exitList = new ArrayList<GeoPoint>();
        GeoPoint exiPoint = null;
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
          JSONObject exiJson = jsonArray
              .getJSONObject(i);
          exiPoint = new GeoPoint(exiJson
              .getInt("mExitX"), exiJson
              .getInt("mExitY"));
          exitList.add(exiPoint);
        }
        poi.setExitList(exitList);
      }
      return poi;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Writes "type", which readRouteFields does not read back.
   */
  private static void writeRouteFields(
      JSONObject jsonObject,
      RouteItem2 routeItem) {
    // A JSONException stops the remaining writes. The object keeps the fields already put, and
    // saveHistory still stores it.
    try {
      JsonFieldUtil.put(jsonObject,
          "type", routeItem.type);
      JsonFieldUtil.put(jsonObject,
          "version", routeItem.version);
      JsonFieldUtil.put(jsonObject,
          "id", routeItem.id);
      JsonFieldUtil.put(jsonObject,
          "route_type", routeItem.routeType);
      JsonFieldUtil.put(jsonObject,
          "method", routeItem.method);
      JsonFieldUtil.put(jsonObject,
          "start_x", routeItem.startX);
      JsonFieldUtil.put(jsonObject,
          "start_y", routeItem.startY);
      JsonFieldUtil.put(jsonObject,
          "end_x", routeItem.endX);
      JsonFieldUtil.put(jsonObject,
          "end_y", routeItem.endY);
      JsonFieldUtil.put(jsonObject,
          "route_name", routeItem.routeName);
      JsonFieldUtil.put(jsonObject,
          "route_len", routeItem.routeLen);
      putPoi(jsonObject,
          "from_poi", routeItem.fromPoi);
      putPoi(jsonObject,
          "to_poi", routeItem.toPoi);
      // The flag is always written. If it is true but midPoi is null, putPoi writes nothing, and
      // parsePoi later returns null for mid_poi.
      jsonObject.put("has_mid_poi",
          routeItem.hasMidPoi);
      if (routeItem.hasMidPoi) {
        putPoi(jsonObject,
            "mid_poi", routeItem.midPoi);
      }

    } catch (JSONException e) {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }

  private static void putPoi(
      JSONObject jsonObject,
      String key, POI poi) {
    try {
      // A null POI leaves its key absent, and parsePoi turns that absence back into null.
      if (poi == null || jsonObject == null) {
        return;
      }
      JSONObject poiJson = new JSONObject();
      JsonFieldUtil.put(poiJson, "mId",
          poi.getId());
      JsonFieldUtil.put(poiJson, "mName",
          poi.getName());
      JsonFieldUtil.put(poiJson, "mAddr",
          poi.getAddr());
      JsonFieldUtil.put(poiJson,
          "mCityCode", poi.getCityCode());
      JsonFieldUtil.put(poiJson,
          "mCityName", poi.getCityName());
      JsonFieldUtil.put(poiJson, "mx",
          poi.getPoint().x);
      JsonFieldUtil.put(poiJson, "my",
          poi.getPoint().y);

      ArrayList<GeoPoint> entranceList =
          poi.getEntranceList();
      ArrayList<GeoPoint> exitList =
          poi.getExitList();

      JSONArray jsonArray = null;
      JSONObject entJson = null;
      GeoPoint entPoint = null;
      int len = 0;
      if (entranceList != null
          && entranceList.size() > 0) {
        jsonArray = new JSONArray();
        len = entranceList.size();
        for (int i = 0; i < len; i++) {
          entJson = new JSONObject();
          entPoint = entranceList.get(i);
          entJson.put("mEntranceX",
              entPoint.x);
          entJson.put("mEntranceY",
              entPoint.y);
          jsonArray.put(i, entJson);
        }
        // Stored as the array's string form rather than as a nested array. parsePoi relies on this
        // and parses the string again.
        JsonFieldUtil.put(poiJson,
            "mEntranceList",
            jsonArray.toString());
      }
      if (exitList != null
          && exitList.size() > 0) {
        jsonArray = new JSONArray();
        JSONObject exitJson = null;
        GeoPoint exitPoint = null;
        len = exitList.size();
        for (int i = 0; i < len; i++) {
          exitJson = new JSONObject();
          exitPoint = exitList.get(i);
          exitJson.put("mExitX",
              exitPoint.x);
          exitJson.put("mExitY",
              exitPoint.y);
          jsonArray.put(i, exitJson);
        }
        JsonFieldUtil.put(poiJson,
            "mExitList",
            jsonArray.toString());
      }
      jsonObject.put(key, poiJson);
    } catch (JSONException e) {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }

  /**
   * Replaces any stored entry with the same key, trims entries of the same type so the cap holds,
   * then inserts the new entry at position 0. The store therefore stays ordered newest first.
   */
  public void saveHistory(RouteItem2 routeItem) {
    // 起点或终点名称为“我的位置”时清除其坐标
    if (routeItem.fromPoi != null && "我的位置".equals(routeItem.fromPoi.getName())) {
      routeItem.startX = 0;
      routeItem.startY = 0;
    }
    if (routeItem.toPoi != null && "我的位置".equals(routeItem.toPoi.getName())) {
      routeItem.endX = 0;
      routeItem.endY = 0;
    }
    final String key = routeItem.getKey();
    final CookieStore cookieStore =
      new CookieStore(null, KEYWORD_HISTORY_COOKIE_TAG);
    // 删除历史记录中相应的路线
    cookieStore.load();
    CookieEntry cookie;
    String t_journey_key;
    int size = cookieStore.entries.size();
    // At most one matching entry is removed, because the loop breaks after the first successful
    // remove.
    for (int i = 0; i < size; i++) {
      cookie = cookieStore.getEntry(i);
      t_journey_key = cookie.getString("routeItemKey", "");
      if (key.contentEquals(t_journey_key)) {
        try {
          cookieStore.remove(i);
          break;
        } catch (Exception e) {
          CatchExceptionUtil.normalPrintStackTrace(e);
        }
      }
    }

    // 只保留20条记录
    int cookieSize = cookieStore.entries.size();
    RouteItem2[] routeItems = new RouteItem2[cookieSize];
    String routeItem_str;
    List<RouteItem2> routeItems2 = new ArrayList<RouteItem2>();
    for (int i = 0; i < cookieSize; i++) {
      cookie = cookieStore.getEntry(i);
      routeItem_str = cookie.getString("routeItem", "");
      RouteItem2 t_routeItem = parseRouteItem(routeItem_str);
      routeItems[i] = t_routeItem;
      if (t_routeItem != null) {
        if (t_routeItem.routeType == routeItem.routeType) {
          // Records the entry's store position so that the trim step can remove that exact entry.
          t_routeItem.index = i;
          routeItems2.add(t_routeItem);
        }
      }
    }
    // Example: with 20 stored car entries and a new car route, the last car entry in store order
    // is removed. Because inserts go to position 0, that entry is the oldest. This leaves 19, and
    // the insert brings the count back to 20. One entry is removed per call.
    if (routeItems2.size() >= MAX_COUNT) {
      try {
        RouteItem2 oldRouteItem
            = routeItems2.get(routeItems2.size() - 1);
        // If the chosen entry sits at position 0, the store's last entry is removed instead,
        // whatever its type.
        if (oldRouteItem.index > 0) {
          cookieStore.remove(oldRouteItem.index);
        } else {
          cookieStore.remove(cookieSize - 1);
        }
      } catch (Exception e) {
        CatchExceptionUtil.normalPrintStackTrace(e);
      }
    }

    CookieEntry entry = new CookieEntry();
    entry.put("routeItemKey", key);
    JSONObject jsonObject = null;
    if (routeItem != null) {
      if (routeItem.routeType == 2) {
        jsonObject = new JSONObject();
        writeRouteFields(jsonObject, routeItem);
      } else if (routeItem.routeType == 1) {
        jsonObject = new JSONObject();
        writeRouteFields(jsonObject, routeItem);
      } else if (routeItem.routeType == 3) {
        jsonObject = new JSONObject();
        writeRouteFields(jsonObject, routeItem);
      } else {
        jsonObject = null;
      }
    }
    entry.put("routeItem", jsonObject.toString());
    // Inserting at position 0 is what keeps the newest entry first. The trim step and
    // handleOldHistory's time assignment both depend on that order.
    cookieStore.insert(entry, 0);
    try {
      cookieStore.save();
    } catch (Exception e) {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }

  /**
   * Removes old-format entries of every route type at once. deleteHistory, by contrast, removes a
   * single type.
   */
  public void delHistoryCookie() {
    CookieStore store = new CookieStore(null,
        KEYWORD_HISTORY_COOKIE_TAG);
    store.clear();
  }
}
