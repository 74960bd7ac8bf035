/*
 * Converts route models to JSON text and back: single bus lines, bus transit paths, walking paths,
 * driving paths, and mixed transit paths made of bus, railway and taxi legs. serialize picks the
 * writer from the runtime class of its argument, while deserialize picks the reader from an
 * integer type code, so a caller has to keep the code that matches the stored object. Bus paths,
 * train and taxi legs and POIs are handled by static helpers on RouteJsonConverter and
 * RouteHistoryItem, and this class adds the fields around them. Any JSONException in a reader or
 * writer is logged through DebugLog and the result becomes null. Reading a driving path also
 * rebuilds drawing data: one LineItem per section, joined to the end of the previous section, and
 * each road group's list of sections.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.autonavi.common.CC;
import com.autonavi.common.impl.DebugLog;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.JsonHelper;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.drive.model.GroupNavigationSection;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationSection;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.ExTaxiPath;
import com.autonavi.minimap.route.bus.model.ExTrainPath;
import com.autonavi.minimap.route.bus.model.ExtBusPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviSection;
import com.autonavi.server.Parser;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线到Json的转换器
 */
final public class RouteJsonConverter2 implements JsonConverter {
    
    /**
     * Dispatches on the runtime class of route, with the checks made in the order shown. A null route,
     * an unsupported class or a JSONException returns null.
     */
    @Override
    public final String serialize(Object route) {
        JSONObject json;
        String jsonText = null;
        try {
            if (Bus.class.isInstance(route)) {
                Bus bus = (Bus) route;
                if (bus != null) {
                    json = new JSONObject();
                    // 名称
                    JsonHelper.putJsonStr(json, "name", bus.name);
                    // 短名称
                    JsonHelper.putJsonStr(json, "key_name", bus.key_name);
                    // 起点站名字
                    JsonHelper.putJsonStr(json, "startName", bus.startName);
                    // 终点站名字
                    JsonHelper.putJsonStr(json, "endName", bus.endName);
                    // 区域码
                    JsonHelper.putJsonStr(json, "areacode", bus.areacode);
                    // 起点站的发车时间
                    JsonHelper.putJsonStr(json, "start_time", bus.startTime);
                    // 终点站的到达时间
                    JsonHelper.putJsonStr(json, "end_time", bus.endTime);
                    // 公交ID
                    JsonHelper.putJsonStr(json, "busline_id", bus.id);
                    // 公交长度
                    JsonHelper.putJsonStr(json, "length", bus.length);
                    // 点数
                    if (bus.coordX != null) {
                        // point_num is overwritten from coordX, so the coordinate loop stops at
                        // the end of that array. This also writes back into the Bus being
                        // serialized. If coordX is null, the old point_num is kept. coordY is
                        // indexed with the same bound, so it must be at least as long as coordX.
                        bus.point_num = bus.coordX.length;
                    }
                    JsonHelper.putJsonStr(json, "point_num", bus.point_num);
                    // 基础费用
                    JsonHelper.putJsonStr(json, "basePrice", bus.basic_price);
                    // 全部费用
                    JsonHelper.putJsonStr(json, "total_price", bus.total_price);
                    // 周内和周末班次时间
                    if (bus.irregulartime != null) {
                        // The three timetable strings go into a nested object, and only when
                        // irregulartime is non-null, so the key is otherwise absent. deserialize
                        // checks for it with has() and parses it again in parseIrregularTime.
                        JSONObject irregulartime = new JSONObject();
                        JsonHelper.putJsonStr(irregulartime, "normalday", bus.irregulartime.normalday);
                        JsonHelper.putJsonStr(irregulartime, "workday", bus.irregulartime.workday);
                        JsonHelper.putJsonStr(irregulartime, "holiday", bus.irregulartime.holiday);
                        json.put("irregular_time", irregulartime);
                    }
                    // 坐标点
                    JSONArray coordS = new JSONArray();
                    // Each point becomes an object with keys x and y, taken from the i-th entries
                    // of coordX and coordY, and points keep their array order.
                    for (int i = 0; i < bus.point_num; i++) {
                        JSONObject coord = new JSONObject();
                        JsonHelper.putJsonStr(coord, "x", bus.coordX[i]);
                        JsonHelper.putJsonStr(coord, "y", bus.coordY[i]);
                        coordS.put(coord);
                    }
                    json.put("coordS", coordS);

                    // 站点数量
                    if (bus.stations != null) {
                        // The station count is refreshed from the stations array in the same way,
                        // and is written back into the Bus. stationX and stationY are indexed up
                        // to that count, so each must be at least as long as stations.
                        bus.station_num = bus.stations.length;
                    }
                    JsonHelper.putJsonStr(json, "station_num", bus.station_num);
                    // 站点集合
                    JSONArray stations = new JSONArray();
                    for (int i = 0; i < bus.station_num; i++) {
                        JSONObject station = new JSONObject();
                        JsonHelper.putJsonStr(station, "name", bus.stations[i]);
                        JsonHelper.putJsonStr(station, "x", bus.stationX[i]);
                        JsonHelper.putJsonStr(station, "y", bus.stationY[i]);
                        stations.put(station);
                    }
                    json.put("stations", stations);

                    // 站点Id
                    String stationIds[] = bus.stationIds;
                    // Ids are written as objects with a single stationId key. When stationIds is
                    // null an empty array is written, so the stationIds key is present in every
                    // Bus output.
                    JSONArray station_id_array = new JSONArray();
                    if (stationIds != null) {
                        for (int i = 0; i < stationIds.length; i++) {
                            JSONObject station_id_object = new JSONObject();
                            station_id_object.put("stationId", stationIds[i]);
                            station_id_array.put(station_id_object);
                        }
                    }
                    json.put("stationIds", station_id_array);
                    // jsonText is set only after the whole object has been built, so a JSONException
                    // partway through still returns null.
                    jsonText = json.toString();
                }
            } else if (BusPath.class.isInstance(route)) {
                BusPath busPath = (BusPath) route;
                // reqStartTime goes in first. RouteJsonConverter.busPathToJson then adds the rest
                // of the path to the same object. Reader code 2 restores reqStartTime as a long
                // after jsonToBusPath has run.
                json = new JSONObject();
                if (busPath != null) {
                    JsonHelper.putJsonStr(json, "reqStartTime", String.valueOf(busPath.reqStartTime));
                }
                RouteJsonConverter.busPathToJson(busPath, json);
                jsonText = json.toString();
            } else if (OnFootNaviPath.class.isInstance(route)) {
                OnFootNaviPath path = (OnFootNaviPath) route;
                // The walking, driving and mixed-transit writers each build their own object and
                // can return null themselves: for a null path, on OutOfMemoryError, or for a mixed
                // path with no legs.
                jsonText = onFootNaviPathToJson(path);
            } else if (NavigationPath.class.isInstance(route)) {
                NavigationPath path = (NavigationPath) route;
                jsonText = navigationPathToJson(path);
            } else if (ExtBusPath.class.isInstance(route)) {
                ExtBusPath path = (ExtBusPath) route;
                jsonText = extBusPathToJson(path);
            }
        } catch (JSONException e) {
            DebugLog.error(Log.getStackTraceString(e));
        } 
        return jsonText;
    }

    /**
     * Type codes are 0 for Bus, 1 for NavigationPath, 2 for BusPath, 3 for OnFootNaviPath and 4
     * for ExtBusPath. Null or empty text and any other code return null. A JSONException inside a
     * reader is logged, and object stays null because it is assigned only after a reader finishes.
     */
    @Override
    public final Object deserialize(int type, String jsonText) {
        Object object = null;
        if (!TextUtils.isEmpty(jsonText)) {
            switch (type) {
            case 0:
                JSONObject json = null;
                try {
                    json = new JSONObject(jsonText);
                    // The Bus is filled field by field and stored in object only at the end. Any
                    // missing array or entry that throws therefore yields null rather than a
                    // partly filled Bus.
                    Bus bus = new Bus();
                    // name
                    bus.name = JsonHelper.getJsonStr(json, "name");
                    // key_name
                    bus.key_name = JsonHelper.getJsonStr(json, "key_name");
                    // 起始站名字
                    bus.startName = JsonHelper.getJsonStr(json, "startName");
                    // 结尾的名字
                    bus.endName = JsonHelper.getJsonStr(json, "endName");
                    // 出发时间
                    bus.startTime = JsonHelper.getJsonInt(json, "start_time");
                    // areacode
                    bus.areacode = JsonHelper.getJsonStr(json, "areacode");
                    // 结束时间
                    bus.endTime = JsonHelper.getJsonInt(json, "end_time");
                    // 长度
                    bus.length = JsonHelper.getJsonInt(json, "length");

                    // ID
                    bus.id = JsonHelper.getJsonStr(json, "busline_id");
                    // 点数量
                    bus.point_num = JsonHelper.getJsonInt(json, "point_num");
                    // 基本价格
                    bus.basic_price = JsonHelper.getJsonStr(json, "basePrice");
                    // 全部价格
                    bus.total_price = JsonHelper.getJsonStr(json, "total_price");
                    // 周内和周末班次时间
                    if (json.has("irregular_time")) {
                        // irregular_time is fetched as text and parsed a second time.
                        // parseIrregularTime returns null instead of throwing when that text is
                        // not a JSON object, so a bad timetable leaves irregulartime null but
                        // keeps the rest of the Bus.
                        bus.irregulartime = parseIrregularTime(Parser.getJsonStr(json, "irregular_time"));
                    }

                    // 坐标点
                    bus.coordX = new int[bus.point_num];
                    bus.coordY = new int[bus.point_num];
                    JSONArray coordSArray = json.getJSONArray("coordS");
                    for (int i = 0; i < bus.point_num; i++) {
                        JSONObject coordJson = coordSArray.getJSONObject(i);
                        bus.coordX[i] = JsonHelper.getJsonInt(coordJson, "x");
                        bus.coordY[i] = JsonHelper.getJsonInt(coordJson, "y");
                    }

                    // 站点数量
                    bus.station_num = JsonHelper.getJsonInt(json, "station_num");

                    if (json.has("stations")) {

                        // 站点
                        JSONArray stationsArray = json.getJSONArray("stations");
                        int num = stationsArray.length();
                        bus.station_num = num;
                        // Names and coordinates share one index, so the three arrays are always
                        // created with the same length num.
                        bus.stations = new String[num];
                        bus.stationX = new int[num];
                        bus.stationY = new int[num];


                        for (int i = 0; i < num; i++) {
                            JSONObject stationJson = stationsArray.getJSONObject(i);
                            bus.stations[i] = JsonHelper.getJsonStr(stationJson, "name");
                            bus.stationX[i] = JsonHelper.getJsonInt(stationJson, "x");
                            bus.stationY[i] = JsonHelper.getJsonInt(stationJson, "y");
                        }
                    }

                    // station id
                    JSONArray stationIdsArray = JsonHelper.getJsonArray(json, "stationIds");
                    if (stationIdsArray != null) {
                        String stationIds[] = new String[stationIdsArray.length()];
                        for (int i = 0; i < stationIdsArray.length(); i++) {
                            JSONObject stationJson = stationIdsArray.getJSONObject(i);
                            stationIds[i] = stationJson.getString("stationId");
                        }
                        bus.stationIds = stationIds;
                    }
                    object = bus;
                } catch (JSONException e) {
                    DebugLog.error(Log.getStackTraceString(e));
                }
                break;
            case 1:
                try {
                    object = parseNavigationPath(jsonText);
                } catch (JSONException e) {
                    DebugLog.error(Log.getStackTraceString(e));
                }
                break;
            case 2:
                BusPath busPath;
                try {
                    // jsonToBusPath rebuilds the path from the object that busPathToJson filled.
                    // reqStartTime is restored separately because serialize writes it outside that
                    // helper.
                    json = new JSONObject(jsonText);
                    busPath = RouteJsonConverter.jsonToBusPath(json);
                    busPath.reqStartTime = JsonHelper.getJsonLong(json, "reqStartTime");
                    object = busPath;
                } catch (JSONException e) {
                    DebugLog.error(Log.getStackTraceString(e));
                }
                break;
            case 3:
                try {
                    object = parseOnFootNaviPath(jsonText);
                } catch (JSONException e) {
                    DebugLog.error(Log.getStackTraceString(e));
                }
                break;
            case 4:
                try {
                    object = parseExtBusPath(jsonText);
                } catch (JSONException e) {
                    DebugLog.error(Log.getStackTraceString(e));
                }
                break;
            default:
                return object;
            }
        }
        return object;
    }
    
    /**
     * 解析周内和周末的班次信息
     */
    private static BusPathSection.IrregularTime parseIrregularTime(String en_str) {
        // Returns null when en_str does not parse as a JSON object. Otherwise a new IrregularTime
        // is returned with its three fields read through Parser.getJsonStr.
        BusPathSection.IrregularTime irregular = null;
        JSONObject json = null;
        try {
            json = new JSONObject(en_str);
        } catch (JSONException e) {
            return irregular;
        }
        irregular = new BusPathSection.IrregularTime();
        irregular.normalday = Parser.getJsonStr(json, "normalday");
        irregular.workday = Parser.getJsonStr(json, "workday");
        irregular.holiday = Parser.getJsonStr(json, "holiday");
        return irregular;
    }

    /**
     * 驾车-反json
     */
    private static NavigationPath parseNavigationPath(String jsonText) throws JSONException {
        JSONObject json = new JSONObject(jsonText);
        NavigationPath navigationPath = new NavigationPath();
        // Line width is 4 dp converted to pixels through the application from CC.getApplication().
        // Every section's LineItem in this path uses the same width.
        int lineWidth = ResUtil.dipToPixel(CC.getApplication(), 4);

        // 数据长度
        navigationPath.mDataLength = JsonHelper.getJsonInt(json, "mDataLength");
        // 段数
        navigationPath.mSectionNum = JsonHelper.getJsonInt(json, "mSectionNum");
        // 算路策略
        navigationPath.mPathStrategy = JsonHelper.getJsonInt(json, "strategy");
        // 路线长度
        navigationPath.mPathlength = JsonHelper.getJsonInt(json, "mPathlength");
        // 出租车费用
        navigationPath.mTaxiFee = JsonHelper.getJsonInt(json, "taxi_price");
        // 算路消耗时间
        navigationPath.mCostTime = JsonHelper.getJsonInt(json, "mCostTime");

        // 组段信息 --CarGroupSegment group
        if (json.has("carGroupSegment")) {
            // Groups are read before sections because the section loop appends each section to the
            // group that covers its index. mGroupNaviSectionList is used here without a null
            // check, so a new NavigationPath has to provide the list.
            JSONArray carGroupSegmentArray = json.optJSONArray("carGroupSegment");
            for (int j = 0, SIZE = carGroupSegmentArray.length(); j < SIZE; j++) {
                GroupNavigationSection groupNavigation = new GroupNavigationSection();
                JSONObject group = carGroupSegmentArray.getJSONObject(j);
                // 组段中段的个数
                groupNavigation.m_nSegCount = JsonHelper.getJsonInt(group, "groupSegCount");
                groupNavigation.m_bArrivePass = JsonHelper.getJsonInt(group, "groupArrivePass");
                // 开始段在线路中的索引
                groupNavigation.m_nStartSegId = JsonHelper.getJsonInt(group, "groupStartSegId");
                // 距离
                groupNavigation.m_nDistance = JsonHelper.getJsonInt(group, "groupDistance");
                // 过路费
                groupNavigation.m_nToll = JsonHelper.getJsonInt(group, "groupToll");
                // 组段名
                groupNavigation.m_GroupName = JsonHelper.getJsonStr(group, "groupName");

                navigationPath.mGroupNaviSectionList.add(groupNavigation);

            }
        }

        JSONArray sectionsArray = json.optJSONArray("navigationSection");
        if (sectionsArray != null) {
            // mSections is sized from the actual array, so it always matches the number of
            // sections parsed.
            navigationPath.mSectionNum = sectionsArray.length();
            navigationPath.mSections = new NavigationSection[navigationPath.mSectionNum];
            for (int i = 0, SIZE = navigationPath.mSectionNum; i < SIZE; i++) {
                NavigationSection navigationSection = new NavigationSection();
                JSONObject section = sectionsArray.getJSONObject(i);

                // A negative action is clamped to 0 and only the low 8 bits are kept: 5 stays 5,
                // -3 becomes 0, 260 becomes 4. Values 128 to 255 wrap to negative bytes, so 200 is
                // stored as -56.
                int type = JsonHelper.getJsonInt(section, "mNavigtionAction");
                type = type > 0 ? type : 0;
                navigationSection.mNavigtionAction = (byte) (type & 0xFF);
                navigationSection.mIndex = i;

                //辅助动作
                type = JsonHelper.getJsonInt(section, "mNaviAssiAction");
                type = type > 0 ? type : 0;
                navigationSection.mNaviAssiAction = (byte) (type & 0xFF);
                JsonHelper.putJsonStr(section, "mNaviAssiAction", navigationSection.mNaviAssiAction);
                navigationSection.mStreetName = JsonHelper.getJsonStr(section, "mStreetName");

                //本段数据长度
                navigationSection.mDataLength = JsonHelper.getJsonInt(section, "mDataLength");
                //本段长度
                navigationSection.mPathlength = JsonHelper.getJsonInt(section, "mPathlength");

                // mPointNum keeps the stored value while mGeoPoints is sized from the points
                // array. The writer loops on mPointNum, so the two are expected to agree. A
                // section with no points key throws, which fails the whole path.
                navigationSection.mPointNum = JsonHelper.getJsonInt(section, "mPointNum");
                JSONArray pointArray = section.getJSONArray("points");
                int length = pointArray.length();
                navigationSection.mGeoPoints = new GeoPoint[length];
                for (int j = 0; j < length; j++) {
                    JSONObject point = pointArray.getJSONObject(j);
                    int pix_x = JsonHelper.getJsonInt(point, "x");
                    int pix_y = JsonHelper.getJsonInt(point, "y");
                    GeoPoint geoPoint = new GeoPoint(pix_x, pix_y);
                    navigationSection.mGeoPoints[j] = geoPoint;

                    // mStackGeoPoint gathers every section's own points in section order, without
                    // the join points added below. Sections of 3 and 4 points add 7 entries.
                    navigationPath.mStackGeoPoint.add(geoPoint);
                }

                // Every section after the first gets a join point. It is built from the
                // previous section's last point, and when mergeJoinPoint returns non-null it is
                // drawn in front of this section's points. Section 0 uses its own points alone.
                GeoPoint joinPoint = null;
                if (i > 0) {
                    NavigationSection lastSection = navigationPath.mSections[i - 1];
                    if (lastSection != null && lastSection.mGeoPoints != null && lastSection.mGeoPoints.length > 0) {
                        GeoPoint sectionLastPoint = lastSection.mGeoPoints[lastSection.mGeoPoints.length - 1];
                        joinPoint = RouteJsonConverter.mergeJoinPoint(sectionLastPoint, navigationSection.mGeoPoints);
                    }
                }
                // A section joins the first group in list order whose end index, start plus count,
                // is above i. With groups (start 0, count 3) and (start 3, count 2), section 2
                // goes to the first group, section 4 to the second, and section 5 to none.
                if (navigationPath.mGroupNaviSectionList != null && navigationPath.mGroupNaviSectionList.size() > 0) {
                    for (GroupNavigationSection group : navigationPath.mGroupNaviSectionList) {
                        if (i < group.m_nStartSegId + group.m_nSegCount) {
                            group.mSectionList.add(navigationSection);
                            break;
                        }
                    }
                }
                // Each section gets exactly one LineItem. With a join point and 3 section points,
                // the item holds 4 points: the join point at index 0, then the section's points
                // shifted by one. mGeoPoints itself keeps 3.
                ArrayList<LineItem> items = new ArrayList<LineItem>();
                LineItem item = new LineItem();
                item.points = navigationSection.mGeoPoints;
                if (joinPoint != null) {
                    GeoPoint[] joinPoints = new GeoPoint[length + 1];
                    System.arraycopy(navigationSection.mGeoPoints, 0, joinPoints, 1, length);
                    joinPoints[0] = joinPoint;
                    item.points = joinPoints;
                }

                item.width = lineWidth;
                item.styleId = 0;
                item.color = 0xffbebebe;
                item.texturedid = 2001;

                items.add(item);
                // The same LineItem instance goes into the section's own list and the path's list,
                // so a change made through one is seen through the other.
                navigationSection.mLineList = items;
                navigationPath.mLineList.add(item);
                // The section is stored at the end of its iteration but before the next one
                // starts, so the join lookup for section i+1 finds slot i filled.
                navigationPath.mSections[i] = navigationSection;
            }
        }
        return navigationPath;
    }

    private static String navigationPathToJson(NavigationPath navigationPath) throws JSONException {
        if (null == navigationPath) {
            return null;
        }
        JSONObject jPath = new JSONObject();
        // 算路消耗时间
        JsonHelper.putJsonStr(jPath, "mCostTime", navigationPath.mCostTime);
        // 出租车费用
        JsonHelper.putJsonStr(jPath, "taxi_price", navigationPath.mTaxiFee);
        // 数据长度
        JsonHelper.putJsonStr(jPath, "mDataLength", navigationPath.mDataLength);
        // 段数
        if (navigationPath.mSections != null) {
            // mSectionNum is written from the array length, and only when mSections exists.
            // parseNavigationPath replaces it with the navigationSection array length when that
            // array is present.
            JsonHelper.putJsonStr(jPath, "mSectionNum", navigationPath.mSections.length);
        }
        // 路线长度
        JsonHelper.putJsonStr(jPath, "mPathlength", navigationPath.mPathlength);
        // 算路策略
        JsonHelper.putJsonStr(jPath, "strategy", navigationPath.mPathStrategy);

        JSONArray sections = new JSONArray();
        // Each section must be non-null, and its mGeoPoints must hold at least mPointNum entries.
        // Join points are not written, because they exist only in the LineItems and are rebuilt on
        // parse.
        for (int i = 0; navigationPath.mSections != null && i < navigationPath.mSections.length; i++) {
            NavigationSection section = navigationPath.mSections[i];
            JSONObject jSection = new JSONObject();
            JsonHelper.putJsonStr(jSection, "mNavigtionAction", section.mNavigtionAction);
            JsonHelper.putJsonStr(jSection, "mNaviAssiAction", section.mNaviAssiAction);
            JsonHelper.putJsonStr(jSection, "mStreetName", section.mStreetName);
            JsonHelper.putJsonStr(jSection, "mDataLength", section.mDataLength);
            JsonHelper.putJsonStr(jSection, "mPathlength", section.mPathlength);
            JsonHelper.putJsonStr(jSection, "mPointNum", section.mPointNum);
            JSONArray points = new JSONArray();
            for (int j = 0; j < section.mPointNum; j++) {
                JSONObject point = new JSONObject();
                JsonHelper.putJsonStr(point, "x", section.mGeoPoints[j].x);
                JsonHelper.putJsonStr(point, "y", section.mGeoPoints[j].y);
                points.put(point);
            }
            jSection.put("points", points);
            sections.put(jSection);
        }
        jPath.put("navigationSection", sections);

        // 组段
        if (navigationPath.mGroupNaviSectionList != null && navigationPath.mGroupNaviSectionList.size() > 0) {
            JSONArray groupSegmentArray = new JSONArray();
            for (GroupNavigationSection group : navigationPath.mGroupNaviSectionList) {
                JSONObject jGroup = new JSONObject();
                JsonHelper.putJsonStr(jGroup, "groupSegCount", group.m_nSegCount);
                JsonHelper.putJsonStr(jGroup, "groupArrivePass", group.m_bArrivePass);
                JsonHelper.putJsonStr(jGroup, "groupStartSegId", group.m_nStartSegId);
                JsonHelper.putJsonStr(jGroup, "groupName", group.m_GroupName);
                JsonHelper.putJsonStr(jGroup, "groupDistance", group.m_nDistance);
                JsonHelper.putJsonStr(jGroup, "groupToll", group.m_nToll);
                groupSegmentArray.put(jGroup);
            }
            jPath.put("carGroupSegment", groupSegmentArray);
        }

        try {
            return jPath.toString();
        } catch (OutOfMemoryError e) {
            // 内存不足时返回null
            return null;
        }
    }

    private static OnFootNaviPath parseOnFootNaviPath(String jsonText) throws JSONException {
        JSONObject json = new JSONObject(jsonText);
        OnFootNaviPath onFootNaviPath = new OnFootNaviPath();

        // 起点
        onFootNaviPath.mStartPOI = RouteHistoryItem.poiFromJson(JsonHelper.getJsonStr(json, "mStartPOI"));
        // 终点
        onFootNaviPath.mEndPOI = RouteHistoryItem.poiFromJson(JsonHelper.getJsonStr(json, "mEndPOI"));
        // 数据长度
        onFootNaviPath.mDataLength = JsonHelper.getJsonInt(json, "mDataLength");
        // 段数
        onFootNaviPath.mSectionNum = JsonHelper.getJsonInt(json, "mSectionNum");
        // 路线长度
        onFootNaviPath.mPathlength = JsonHelper.getJsonInt(json, "mPathlength");
        // 出租车费用
        onFootNaviPath.mTaxiFee = JsonHelper.getJsonInt(json, "taxi_price");
        // 出发方向
        onFootNaviPath.mStartDirection = JsonHelper.getJsonInt(json, "mStartDirection");

        onFootNaviPath.mOnFootNaviSection = new Vector<OnFootNaviSection>();
        JSONArray jas = json.optJSONArray("navigationSection");
        for (int i = 0; i < jas.length(); i++) {
            OnFootNaviSection onFootNaviSection = new OnFootNaviSection();
            JSONObject section = jas.getJSONObject(i);

            // Uses the same clamp and 8-bit narrowing as the driving sections: negatives become 0
            // and only the low byte is kept.
            int navt = JsonHelper.getJsonInt(section, "mNavigtionAction");
            navt = navt > 0 ? navt : 0;
            onFootNaviSection.mNavigtionAction = (byte) (navt & 0xFF);
            // 辅助动作
            navt = JsonHelper.getJsonInt(section, "mNaviAssiAction");
            navt = navt > 0 ? navt : 0;
            onFootNaviSection.mNaviAssiAction = (byte) (navt & 0xFF);
            JsonHelper.putJsonStr(section, "mNaviAssiAction", onFootNaviSection.mNaviAssiAction);
            // 路名
            onFootNaviSection.mStreetName = JsonHelper.getJsonStr(section, "mStreetName");
            // 数据长度
            onFootNaviSection.mDataLength = JsonHelper.getJsonInt(section, "mDataLength");
            // 段长度
            onFootNaviSection.mPathlength = JsonHelper.getJsonInt(section, "mPathlength");
            // 点数
            onFootNaviSection.mPointNum = JsonHelper.getJsonInt(section, "mPointNum");
            // m_Split
            onFootNaviSection.m_Split = JsonHelper.getJsonInt(section, "m_Split");
            // mNaviAssiActionStr
            onFootNaviSection.mNaviAssiActionStr = JsonHelper.getJsonStr(section, "mNaviAssiActionStr");
            // mNaviActionStr
            onFootNaviSection.mNaviActionStr = JsonHelper.getJsonStr(section, "mNaviActionStr");

            // A section without points is skipped entirely, so mOnFootNaviSection can end up
            // shorter than both the JSON array and mSectionNum. For example, 4 sections with one
            // lacking points yields 3.
            if (section.has("points")) {
                JSONArray pointArray = section.getJSONArray("points");
                // mXs and mYs are sized from the array, while mPointNum keeps the stored count
                // that the writer loops on.
                onFootNaviSection.mXs = new int[pointArray.length()];
                onFootNaviSection.mYs = new int[pointArray.length()];
                for (int j = 0; j < pointArray.length(); j++) {
                    JSONObject point = pointArray.getJSONObject(j);
                    onFootNaviSection.mXs[j] = JsonHelper.getJsonInt(point, "x");
                    onFootNaviSection.mYs[j] = JsonHelper.getJsonInt(point, "y");
                }
                onFootNaviPath.mOnFootNaviSection.add(onFootNaviSection);
            }
        }
        return onFootNaviPath;
    }

    private static String onFootNaviPathToJson(OnFootNaviPath onFootNaviPath) throws JSONException {
        if (null == onFootNaviPath) {
            return null;
        }
        JSONObject jPath = new JSONObject();
        // 起点
        JsonHelper.putJsonStr(jPath, "mStartPOI", RouteHistoryItem.poiToJson(onFootNaviPath.mStartPOI));
        // 终点
        JsonHelper.putJsonStr(jPath, "mEndPOI", RouteHistoryItem.poiToJson(onFootNaviPath.mEndPOI));
        // 数据长度
        JsonHelper.putJsonStr(jPath, "mDataLength", onFootNaviPath.mDataLength);
        // 段数
        JsonHelper.putJsonStr(jPath, "mSectionNum", onFootNaviPath.mSectionNum);
        // 路线长度
        JsonHelper.putJsonStr(jPath, "mPathlength", onFootNaviPath.mPathlength);
        // 出租车费用
        JsonHelper.putJsonStr(jPath, "taxi_price", onFootNaviPath.mTaxiFee);
        // 出发方向
        JsonHelper.putJsonStr(jPath, "mStartDirection", onFootNaviPath.mStartDirection);

        JSONArray sections = new JSONArray();
        // A null section list writes an empty navigationSection array. Every section's mXs and mYs
        // must hold at least mPointNum entries, because the point loop runs up to mPointNum.
        for (int i = 0; onFootNaviPath.mOnFootNaviSection != null && i < onFootNaviPath.mOnFootNaviSection.size(); i++) {
            OnFootNaviSection section = onFootNaviPath.mOnFootNaviSection.get(i);
            JSONObject jSection = new JSONObject();
            JsonHelper.putJsonStr(jSection, "mNavigtionAction", section.mNavigtionAction);
            JsonHelper.putJsonStr(jSection, "mNaviAssiAction", section.mNaviAssiAction);
            JsonHelper.putJsonStr(jSection, "mStreetName", section.mStreetName);
            JsonHelper.putJsonStr(jSection, "mDataLength", section.mDataLength);
            JsonHelper.putJsonStr(jSection, "mPathlength", section.mPathlength);
            JsonHelper.putJsonStr(jSection, "mPointNum", section.mPointNum);
            JsonHelper.putJsonStr(jSection, "m_Split", section.m_Split);
            JsonHelper.putJsonStr(jSection, "mNaviAssiActionStr", section.mNaviAssiActionStr);
            JsonHelper.putJsonStr(jSection, "mNaviActionStr", section.mNaviActionStr);

            JSONArray points = new JSONArray();
            for (int j = 0; j < section.mPointNum; j++) {
                JSONObject point = new JSONObject();
                JsonHelper.putJsonStr(point, "x", section.mXs[j]);
                JsonHelper.putJsonStr(point, "y", section.mYs[j]);
                points.put(point);
            }
            jSection.put("points", points);
            sections.put(jSection);
        }
        jPath.put("navigationSection", sections);
        return jPath.toString();
    }

    private static ExtBusPath parseExtBusPath(String jsonText) throws JSONException {
        JSONObject json = new JSONObject(jsonText);
        ExtBusPath busPath = new ExtBusPath();
        // POIs come back from nested JSON text, mirroring the poiToJson calls in extBusPathToJson.
        busPath.mFromPoi = RouteHistoryItem.poiFromJson(JsonHelper.getJsonStr(json, "mFromPoi"));
        busPath.mToPoi = RouteHistoryItem.poiFromJson(JsonHelper.getJsonStr(json, "mToPoi"));

        // The summary numbers are read through RouteJsonConverter.SafeJsonReader: tag with
        // getIntOrMinusOne, and cost, time and distance with getInt.
        busPath.cost = RouteJsonConverter.SafeJsonReader.getInt(json, "cost");
        busPath.time = RouteJsonConverter.SafeJsonReader.getInt(json, "time");
        busPath.tag = RouteJsonConverter.SafeJsonReader.getIntOrMinusOne(json, "tag");
        busPath.distance = RouteJsonConverter.SafeJsonReader.getInt(json, "distance");
        // dataArray must be present, since getJSONArray throws when it is missing and the whole
        // path is then dropped.
        JSONArray jsonArray = json.getJSONArray("dataArray");
        if (jsonArray != null) {
            String pathType = null;
            JSONObject dataJson = null;
            JSONObject item = null;
            // Each entry is an object with pathtype and data. Legs are appended to getBusPathList
            // in array order, and entries whose pathtype is not bus, railway or taxi are skipped.
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                item = jsonArray.getJSONObject(i);
                pathType = JsonHelper.getJsonStr(item, "pathtype");
                if (pathType.equals("bus")) {
                    dataJson = item.getJSONObject("data");
                    busPath.getBusPathList().add(RouteJsonConverter.jsonToBusPath(dataJson));
                } else if (pathType.equals("railway")) {
                    dataJson = item.getJSONObject("data");
                    busPath.getBusPathList().add(RouteJsonConverter.jsonToTrainPath(dataJson));
                } else if (pathType.equals("taxi")) {
                    dataJson = item.getJSONObject("data");
                    busPath.getBusPathList().add(RouteJsonConverter.jsonToTaxiPath(dataJson));
                }
            }

        }
        return busPath;
    }

    /**
     * 转换ExtBusPath成Json
     */
    private static String extBusPathToJson(ExtBusPath extPath) throws JSONException {
        // extPath is non-null when reached from serialize, because isInstance is false for null.
        JSONObject path = new JSONObject();
        // 起点
        JsonHelper.putJsonStr(path, "mFromPoi", RouteHistoryItem.poiToJson(extPath.mFromPoi));
        // 终点
        JsonHelper.putJsonStr(path, "mToPoi", RouteHistoryItem.poiToJson(extPath.mToPoi));
        // 费用
        JsonHelper.putJsonStr(path, "cost", extPath.cost);
        // 时间
        JsonHelper.putJsonStr(path, "time", extPath.time);
        // 类型
        JsonHelper.putJsonStr(path, "tag", extPath.tag);
        // 总距离
        JsonHelper.putJsonStr(path, "distance", extPath.distance);
        ArrayList<BusRouteSummary> mArrayList = extPath.getBusPathList();
        // A path with no legs returns null even though its header fields were already put, so
        // serialize yields null for it.
        if ((null == mArrayList) || (mArrayList.size() == 0))
            return null;

        JSONArray dataArray = new JSONArray();
        JSONObject item = null;
        JSONObject data = null;
        BusRouteSummary busPathSummary = null;
        // Each leg is wrapped with a pathtype matching the tags parseExtBusPath checks. Bus and
        // railway legs are filled by RouteJsonConverter helpers and taxi legs inline below; a leg
        // of any other class is not written.
        for (int i = 0, len = mArrayList.size(); i < len; i++) {
            busPathSummary = mArrayList.get(i);
            item = new JSONObject();
            if (busPathSummary instanceof BusPath) {
                JsonHelper.putJsonStr(item, "pathtype", "bus");
                data = new JSONObject();
                RouteJsonConverter.busPathToJson((BusPath) busPathSummary, data);
                item.put("data", data);
                dataArray.put(item);
            } else if (busPathSummary instanceof ExTrainPath) {
                JsonHelper.putJsonStr(item, "pathtype", "railway");
                data = new JSONObject();
                RouteJsonConverter.trainPathToJson((ExTrainPath) busPathSummary, data);
                item.put("data", data);
                dataArray.put(item);
            } else if (busPathSummary instanceof ExTaxiPath) {
                JsonHelper.putJsonStr(item, "pathtype", "taxi");
                data = new JSONObject();
                ExTaxiPath busPath = (ExTaxiPath) busPathSummary;
                // These taxi keys are what RouteJsonConverter.jsonToTaxiPath receives when the
                // path is read back.
                JsonHelper.putJsonStr(data, "length", busPath.length);
                JsonHelper.putJsonStr(data, "cost", busPath.cost);
                JsonHelper.putJsonStr(data, "time", busPath.time);
                JsonHelper.putJsonStr(data, "startpoint", busPath.startpoint);
                JsonHelper.putJsonStr(data, "endpoint", busPath.endpoint);
                JsonHelper.putJsonStr(data, "startName", busPath.mStartName);
                JsonHelper.putJsonStr(data, "endName", busPath.mEndName);
                
                item.put("data", data);
                dataArray.put(item);
            }

        }
        path.put("dataArray", dataArray);
        return path.toString();
    }
}
