/*
 * Turns JSON records into route models that are stored on a RouteItem as routeData: a single bus
 * line, a driving path, a walking path, or a multi-leg plan made of bus, railway and taxi legs.
 * The driving, walking and multi-leg entry points first call parseRouteItemBase to fill the shared
 * header (id, method, endpoints, POIs). parseBusRoute fills only its own subset of that header.
 * busPathToJson and jsonToBusPath form a pair: nested walk, taxi and end-object parts are written
 * into the JSON, then read back as strings through JsonHelper.getJsonStr and parsed again. Most
 * failures are caught and printed, so callers can receive partly filled objects, or a routeData
 * that was never set.
 */
package unnamed;

import android.graphics.Point;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.JsonHelper;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.basemap.favorites.data.RouteItem;
import com.autonavi.minimap.drive.model.GroupNavigationSection;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationSection;
import com.autonavi.minimap.map.LineItem;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPath.BusDisplayObj;
import com.autonavi.minimap.route.bus.model.BusPath.TaxiBusPath;
import com.autonavi.minimap.route.bus.model.BusPath.WalkPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.BusPathSection.IrregularTime;
import com.autonavi.minimap.route.bus.model.BusPathSection.SubwayPort;
import com.autonavi.minimap.route.bus.model.ExTaxiPath;
import com.autonavi.minimap.route.bus.model.ExTrainPath;
import com.autonavi.minimap.route.bus.model.ExTrainPath.AlterTrain;
import com.autonavi.minimap.route.bus.model.ExtBusPath;
import com.autonavi.minimap.route.bus.model.Station;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviSection;
import com.autonavi.server.Parser;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has only static methods and is used without instances. The nested SafeJsonReader
 * supplies the lenient getters used by the walk, train, taxi and multi-leg readers.
 */
public final class RouteJsonConverter {
	/**
	 * Fills the route header fields and a Bus from flat keys, then stores the Bus as routeData. It
	 * does not call parseRouteItemBase, so method, start and end coordinates and the POIs on
	 * routeItem are left as they were.
	 */
	public static void parseBusRoute(JSONObject json, RouteItem routeItem) {
		routeItem.id = JsonHelper.getJsonStr(json, "id");
		routeItem.routeName = JsonHelper.getJsonStr(json, "route_name");
		routeItem.routeLength = JsonHelper.getJsonInt(json, "route_len");
		routeItem.routeNote = JsonHelper.getJsonStr(json, "route_alias");
		
		Bus bus = new Bus();
		bus.name = JsonHelper.getJsonStr(json, "name");
		bus.key_name = JsonHelper.getJsonStr(json, "key_name");
		bus.startName = JsonHelper.getJsonStr(json, "startName");
		bus.endName = JsonHelper.getJsonStr(json, "endName");
		bus.startTime = JsonHelper.getJsonInt(json, "start_time");
		bus.areacode = JsonHelper.getJsonStr(json, "areacode");
		bus.endTime = JsonHelper.getJsonInt(json, "end_time");
		bus.length = JsonHelper.getJsonInt(json, "length");
		bus.id = JsonHelper.getJsonStr(json, "busline_id");
        bus.point_num = JsonHelper.getJsonInt(json, "point_num");
        
        // irregular_time is parsed only when the key exists. jsonToIrregularTime yields null for
        // text that is not a JSON object, so the field can still end up null.
        if (json.has("irregular_time")) {
        	String irregular_time = Parser.getJsonStr(json, "irregular_time");
        	bus.irregulartime = jsonToIrregularTime(irregular_time);
        }
        
        bus.basic_price = JsonHelper.getJsonStr(json, "basePrice");
        bus.total_price = JsonHelper.getJsonStr(json, "total_price");

        // A negative point count is clamped to 0. The coordS block below replaces the count with
        // the real array length whenever that array is present.
        bus.point_num = Math.max(bus.point_num, 0);
        
        if (json.has("coordS")) {
        	JSONArray coords = JsonHelper.getJsonArray(json, "coordS");
			if (coords != null) {
				int length = coords.length();
				// The array length wins over the declared count, so coordX and coordY always hold
				// point_num entries. For example, point_num 10 with 8 coordinate objects becomes
				// 8.
				if (bus.point_num != length) {
					bus.point_num = length;
				}

				bus.coordX = new int[length];
				bus.coordY = new int[length];

				for (int i = 0; i < length; i++) {
					// A malformed coordinate entry is logged and its slot stays 0. The remaining
					// entries are still read.
					try {
						JSONObject object = coords.getJSONObject(i);
						bus.coordX[i] = JsonHelper.getJsonInt(object, "x");
						bus.coordY[i] = JsonHelper.getJsonInt(object, "y");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
        
        // The declared station count is kept only when there is no stations array. Otherwise the
        // array length replaces it.
        bus.station_num = JsonHelper.getJsonInt(json, "station_num");
		
		if (json.has("stations")) {
			// A single bad station entry aborts the rest of this loop. The arrays were already
			// sized to the full length, so later slots stay null or 0 while station_num still
			// reports the full count.
			try {
				JSONArray stations = json.getJSONArray("stations");
				int length = stations.length();
				bus.station_num = length;
				bus.stations = new String[length];
				bus.stationX = new int[length];
				bus.stationY = new int[length];

				for (int i = 0; i < length; i++) {
					JSONObject object = stations.getJSONObject(i);
					bus.stations[i] = JsonHelper.getJsonStr(object, "name");
					bus.stationX[i] = JsonHelper.getJsonInt(object, "x");
					bus.stationY[i] = JsonHelper.getJsonInt(object, "y");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Each id is read separately, so a malformed entry leaves a null at its index and the
		// array keeps its full length.
		JSONArray stationIds = JsonHelper.getJsonArray(json, "stationIds");
		if (stationIds != null) {
			String[] Ids = new String[stationIds.length()];
			for (int i = 0; i < stationIds.length(); i++) {
				try {
					JSONObject object = stationIds.getJSONObject(i);
					Ids[i] = object.getString("stationId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			bus.stationIds = Ids;
		}
		
		// A malformed status entry leaves 0 at its index. The other entries are unaffected.
		JSONArray stationStatus = JsonHelper.getJsonArray(json, "stationstatus");
		if (stationStatus != null) {
			int[] status = new int[stationStatus.length()];
			for (int i = 0; i < stationStatus.length(); i++) {
				try {
					JSONObject object = stationStatus.getJSONObject(i);
					status[i] = object.getInt("stationstatu");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			bus.stationstatus = status;
		}

		// Values read from each stationpoiid1 entry are stored in bus.stationpoiid2.
		JSONArray stationpoiid1s = JsonHelper.getJsonArray(json, "stationpoiid1s");
		if (stationpoiid1s != null) {
			String[] Ids = new String[stationpoiid1s.length()];
			for (int i = 0; i < stationpoiid1s.length(); i++) {
				try {
					JSONObject object = stationpoiid1s.getJSONObject(i);
					Ids[i] = object.getString("stationpoiid1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			bus.stationpoiid2 = Ids;
		}
		
		routeItem.routeData = bus;
	}
	
	/**
	 * A null json returns at once. Missing "points" in a section, or any other JSONException,
	 * aborts the rest of the parse: routeData is then not assigned, although the header fields
	 * from parseRouteItemBase stay set.
	 */
	public static void parseDriveRoute(JSONObject json, RouteItem routeItem) {
		if (json == null) {
			return;
		}
		
		try {
			parseRouteItemBase(json, routeItem);

			// Line width is 4 dp converted to pixels for the current application's display
			// density.
			int mLineWidth = ResUtil.dipToPixel(CC.getApplication(), 4);

			// An empty method, or one that RouteMethodHelper.isValidMethod rejects, falls back to
			// "1". Later code can therefore rely on a non-empty method.
			if (routeItem.method == null || routeItem.method.length() <= 0
					|| !RouteMethodHelper.isValidMethod(routeItem.method)) {
				routeItem.method = "1";
			}

			
			NavigationPath mPath = new NavigationPath();
			
			mPath.mDataLength = JsonHelper.getJsonInt(json, "mDataLength");
			mPath.mSectionNum = JsonHelper.getJsonInt(json, "mSectionNum");
			mPath.mPathStrategy = JsonHelper.getJsonInt(json, "strategy");
			mPath.mPathlength = routeItem.routeLength;
			mPath.mTaxiFee = JsonHelper.getJsonInt(json, "taxi_price");
			mPath.mCostTime = JsonHelper.getJsonInt(json, "mCostTime");
			
			
			// Group sections are built before the navigation sections, so that each navigation
			// section can be attached to its group inside the loop below.
			if (json.has("carGroupSegment")) {
				JSONArray mGroupSegmentJSONArray = json.optJSONArray("carGroupSegment");
				int mGroupSegCount = mGroupSegmentJSONArray.length();
				for (int j = 0; j < mGroupSegCount; j++) {
					GroupNavigationSection mGroupNavigationSection = new GroupNavigationSection();
					JSONObject sectionJSON = mGroupSegmentJSONArray.getJSONObject(j);
					mGroupNavigationSection.m_nSegCount = JsonHelper.getJsonInt(sectionJSON, "groupSegCount");
					mGroupNavigationSection.m_bArrivePass = JsonHelper.getJsonInt(sectionJSON, "groupArrivePass");
					mGroupNavigationSection.m_nStartSegId = JsonHelper.getJsonInt(sectionJSON, "groupStartSegId");
					mGroupNavigationSection.m_nDistance = JsonHelper.getJsonInt(sectionJSON, "groupDistance");
					mGroupNavigationSection.m_nToll = JsonHelper.getJsonInt(sectionJSON, "groupToll");
					mGroupNavigationSection.m_GroupName = JsonHelper.getJsonStr(sectionJSON, "groupName");
					mPath.mGroupNaviSectionList.add(mGroupNavigationSection);
				}
			}
			// When navigationSection is an array, its length overrides the mSectionNum read above.
			// When the array is absent, the loop runs zero times and mSections stays unassigned,
			// while mSectionNum keeps the JSON value.
			int mSectionNum = 0;
			JSONArray mSectionJSONArray = json.optJSONArray("navigationSection");
			if (mSectionJSONArray != null) {
				mPath.mSectionNum = mSectionJSONArray.length();
				mSectionNum = mPath.mSectionNum;
				mPath.mSections = new NavigationSection[mSectionNum];
			}
			for (int i = 0; i < mSectionNum; i++) {
				NavigationSection mSection = new NavigationSection();
				JSONObject navigationSection = mSectionJSONArray.getJSONObject(i);
				// Missing or negative action codes become 0. Only the low 8 bits are kept: for
				// example, 0x1A3 becomes 0xA3, which is stored as the byte -93.
				int action_int = JsonHelper.getJsonInt(navigationSection, "mNavigtionAction");
				
				if (action_int <= 0) {
					action_int = 0x00;
				}
				mSection.mNavigtionAction = (byte) (action_int & 0xff);
				mSection.mIndex = i; // 设置段索引
				int mNaviAssiAction_int = JsonHelper.getJsonInt(navigationSection, "mNaviAssiAction");
				if (mNaviAssiAction_int <= 0) {
					mNaviAssiAction_int = 0x00;
				}
				mSection.mNaviAssiAction = (byte) (mNaviAssiAction_int & 0xff);
				// The normalised byte is written back into the input JSON, so the caller's
				// navigationSection object is modified.
				JsonHelper.putJsonStr(navigationSection, "mNaviAssiAction", mSection.mNaviAssiAction);
				mSection.mStreetName = JsonHelper.getJsonStr(navigationSection, "mStreetName");
				mSection.mDataLength = JsonHelper.getJsonInt(navigationSection, "mDataLength");
				mSection.mPathlength = JsonHelper.getJsonInt(navigationSection, "mPathlength");
				mSection.mPointNum = JsonHelper.getJsonInt(navigationSection, "mPointNum");
				
				// getJSONArray throws when "points" is missing. The outer catch then ends the
				// whole drive parse, not just this section.
				JSONArray pointsJSONArray = navigationSection.getJSONArray("points");
				int mPointNum = pointsJSONArray.length();
				mSection.mGeoPoints = new GeoPoint[mPointNum];
				
				for (int j = 0; j < mPointNum; j++) {
					JSONObject lngAndLat = pointsJSONArray.getJSONObject(j);
					int mXs = JsonHelper.getJsonInt(lngAndLat, "x");
					int mYs = JsonHelper.getJsonInt(lngAndLat, "y");
					GeoPoint _geoPoint = new GeoPoint(mXs, mYs);
					mSection.mGeoPoints[j] = _geoPoint;
					// Each point is also appended, in section order, to the path-wide
					// mStackGeoPoint. The same GeoPoint instance is shared between that list and
					// the section array.
					mPath.mStackGeoPoint.add(_geoPoint);
				}

				// 合成joinPoint
				GeoPoint joinPoint = null;
				// Only sections after the first, whose previous section has at least one point,
				// are checked. mergeJoinPoint may overwrite mSection.mGeoPoints[0] in place before
				// the line is built.
				if (i > 0 && mPath.mSections[i - 1] != null
						&& mPath.mSections[i - 1].mGeoPoints.length > 0) {
					joinPoint = mergeJoinPoint(
							mPath.mSections[i - 1].mGeoPoints[mPath.mSections[i - 1].mGeoPoints.length - 1],
							mSection.mGeoPoints);
				}

				// 将驾车导航section赋给组路段对象。
				if (mPath.mGroupNaviSectionList != null
						&& mPath.mGroupNaviSectionList.size() > 0) {
					// A section goes to the first group whose end index (start plus count) exceeds
					// i, so groups must be in ascending order. With groups (start 0, count 3) and
					// (start 3, count 2), section 4 fails 4<3 and matches 4<5. Sections past the
					// last group's end join no group.
					for (GroupNavigationSection mGroupNavigationSection : mPath.mGroupNaviSectionList) {
						if (i < mGroupNavigationSection.m_nStartSegId
								+ mGroupNavigationSection.m_nSegCount) {
							mGroupNavigationSection.mSectionList.add(mSection);
							break;
						}
					}
				}

				// 生成线元素。
				ArrayList<LineItem> mLineList = new ArrayList<LineItem>();
				LineItem item = new LineItem();
				item.points = mSection.mGeoPoints;
				// When a join point is returned, the drawn line gets it prepended to close the
				// gap: 5 section points become 6 line points. The section's own mGeoPoints array
				// stays at 5.
				if (joinPoint != null) {
					GeoPoint[] mergePoint = new GeoPoint[mPointNum + 1];
					System.arraycopy(mSection.mGeoPoints, 0, mergePoint, 1, mPointNum);
					mergePoint[0] = joinPoint;
					item.points = mergePoint;
				}
				
				// Every section line gets the same fixed width, style, colour and texture id.
				item.width = mLineWidth;
				item.styleId = 0;
				item.color = 0xffbebebe;
				item.texturedid = 2001;
				mLineList.add(item);
				mSection.mLineList = mLineList;
				// The same LineItem instance is held by both the section's list and the path-wide
				// list.
				mPath.mLineList.add(item);
				mPath.mSections[i] = mSection;
			}
			routeItem.routeData = mPath;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares the previous section's end point with the next section's first point. If both axis
	 * gaps are under 25, it returns null and the gap is ignored. If both are under 50, it writes
	 * aPoint into bPoints[0], changing the caller's array, and returns null. Otherwise it returns
	 * aPoint for the caller to prepend. Example: (100,100) against (130,110) gives gaps 30 and 10,
	 * so the start point is replaced. Against (200,100) the point is returned. Null or empty input
	 * returns null.
	 */
	public static GeoPoint mergeJoinPoint(GeoPoint aPoint, GeoPoint[] bPoints) {
		if (aPoint == null || bPoints == null || bPoints.length <= 0) {
			return null;
		}

		int joinX = aPoint.x - bPoints[0].x;
		int joinY = aPoint.y - bPoints[0].y;

		if (Math.abs(joinX) < (25) && Math.abs(joinY) < (25)) {
			aPoint = null;
		} else if (Math.abs(joinX) < (50) && Math.abs(joinY) < (50)) {
			// 距离较近时用前一段终点替换本段起点
			bPoints[0] = aPoint;
			aPoint = null;
		}

		return aPoint;
	}

	
	/**
	 * routeType must be set before this call: type 1 reads method as an integer code and maps it
	 * through RouteMethodHelper.methodFromCode, while other types read it as a string. midPoi is
	 * read only when has_mid_poi is true; otherwise the existing value is kept.
	 */
	public static void parseRouteItemBase(JSONObject json, RouteItem routeItem) {
		routeItem.version = JsonHelper.getJsonStr(json, "version");
		routeItem.id = JsonHelper.getJsonStr(json, "id");
		if (routeItem.routeType == 1) {
			routeItem.method = RouteMethodHelper.methodFromCode(JsonHelper.getJsonInt(json, "method"));
		} else {
			routeItem.method = JsonHelper.getJsonStr(json, "method");
		}
		
		routeItem.startX = JsonHelper.getJsonInt(json, "start_x");
		routeItem.startY = JsonHelper.getJsonInt(json, "start_y");
		routeItem.endX = JsonHelper.getJsonInt(json, "end_x");
		routeItem.endY = JsonHelper.getJsonInt(json, "end_y");
		
		routeItem.routeName = JsonHelper.getJsonStr(json, "route_name");
		routeItem.routeLength = JsonHelper.getJsonInt(json, "route_len");
		routeItem.routeNote = JsonHelper.getJsonStr(json, "route_alias");

		routeItem.fromPoi = jsonToPoi(json, "from_poi");
		routeItem.toPoi = jsonToPoi(json, "to_poi");
		
		routeItem.hasMidPoi = JsonHelper.getJsonBoolean(json, "has_mid_poi");
		if (routeItem.hasMidPoi) {
			routeItem.midPoi = jsonToPoi(json, "mid_poi");
		}
	}
	
	/**
	 * getJSONObject throws when the key is missing or is not an object. The catch then returns
	 * null, because poi has not been created yet at that point.
	 */
	private static POI jsonToPoi(JSONObject json, String key) {
		POI poi = null;
		if (json == null) {
			return poi;
		}
		
		try {
			JSONObject poiJSON = json.getJSONObject(key);
			if (poiJSON == null) {
				return poi;
			}
			
			poi = POIFactory.createPOI();
			poi.setId(JsonHelper.getJsonStr(poiJSON, "mId"));
			poi.setType(JsonHelper.getJsonStr(poiJSON, "mType"));
			poi.setName(JsonHelper.getJsonStr(poiJSON, "mName"));
			poi.setAddr(JsonHelper.getJsonStr(poiJSON, "mAddr"));
			poi.setCityCode(JsonHelper.getJsonStr(poiJSON, "mCityCode"));
			poi.setCityName(JsonHelper.getJsonStr(poiJSON, "mCityName"));
			// A fresh GeoPoint is attached first, and x and y are then written through getPoint()
			// into that same object.
			poi.setPoint(new GeoPoint());
			poi.getPoint().x = JsonHelper.getJsonInt(poiJSON, "mx");
			poi.getPoint().y = JsonHelper.getJsonInt(poiJSON, "my");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return poi;
	}
	
	
	/**
	 * Unlike the drive parser, the loop count comes from the JSON mSectionNum value rather than
	 * from the array length, and points are kept as separate int arrays. Each section has its own
	 * try, so a failing section is logged and skipped while later ones are still added. This
	 * includes an index past the end of the array, which makes getJSONObject throw JSONException.
	 */
	public static void parseOnFootRoute(JSONObject json, RouteItem routeItem) {
		if (json == null) {
			return;
		}
				
		parseRouteItemBase(json, routeItem);
		
		OnFootNaviPath mPath = new OnFootNaviPath();
		
		mPath.mStartPOI = routeItem.fromPoi;
		mPath.mEndPOI = routeItem.toPoi;
		mPath.mDataLength = JsonHelper.getJsonInt(json, "mDataLength");
		mPath.mSectionNum = JsonHelper.getJsonInt(json, "mSectionNum");
		mPath.mPathlength = routeItem.routeLength;
		mPath.mTaxiFee = JsonHelper.getJsonInt(json, "taxi_price");
		
		int mSectionNum = mPath.mSectionNum;
		
		mPath.mOnFootNaviSection = new Vector<OnFootNaviSection>();
		
		JSONArray mSectionJSONArray = json.optJSONArray("navigationSection");
		
		for (int i = 0; i < mSectionNum; i++) {
			OnFootNaviSection mSection = new OnFootNaviSection();
			try {
				JSONObject navigationSection = mSectionJSONArray.getJSONObject(i);
				int action_int = JsonHelper.getJsonInt(navigationSection, "mNavigtionAction");
				
				if (action_int <= 0) {
					action_int = 0x00;
				}
				mSection.mNavigtionAction = (byte) (action_int & 0xff);
				
				int mNaviAssiAction_int =JsonHelper.getJsonInt(navigationSection, "mNaviAssiAction");
				if (mNaviAssiAction_int <= 0) {
					mNaviAssiAction_int = 0x00;
				}
				mSection.mNaviAssiAction = (byte) (mNaviAssiAction_int & 0xff);
				// As in the drive parser, the normalised byte is written back into the caller's
				// JSON.
				JsonHelper.putJsonStr(navigationSection, "mNaviAssiAction", mSection.mNaviAssiAction);
				mSection.mStreetName = JsonHelper.getJsonStr(navigationSection, "mStreetName");
				mSection.mDataLength = JsonHelper.getJsonInt(navigationSection, "mDataLength");
				mSection.mPathlength = JsonHelper.getJsonInt(navigationSection, "mPathlength");
				mSection.mPointNum = JsonHelper.getJsonInt(navigationSection, "mPointNum");
				
				mSection.mNaviAssiActionStr = JsonHelper.getJsonStr(navigationSection, "mNaviAssiActionStr");
				mSection.mNaviActionStr = JsonHelper.getJsonStr(navigationSection, "mNaviActionStr");
				mSection.m_Split = JsonHelper.getJsonInt(navigationSection, "m_Split");
				
				JSONArray pointsJSONArray = navigationSection.getJSONArray("points");
				int mPointNum = pointsJSONArray.length();
				
				mSection.mXs = new int[mPointNum];
				mSection.mYs = new int[mPointNum];

				for (int j = 0; j < mPointNum; j++) {
					JSONObject lngAndLat = pointsJSONArray.getJSONObject(j);
					mSection.mXs[j] = JsonHelper.getJsonInt(lngAndLat, "x");
					mSection.mYs[j] = JsonHelper.getJsonInt(lngAndLat, "y");
				}
				
				mPath.mOnFootNaviSection.add(mSection);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		routeItem.routeData = mPath;
	}
	/**
	 * Numbers are written through putJsonStr. The start and end points become "x,y" strings, and
	 * the polyline becomes one flat string. Each pair is written with a leading comma, and
	 * substring(1) drops the first one: xs {1,3} with ys {2,4} give ",1,2,3,4" and then "1,2,3,4".
	 * mYs must be at least as long as mXs.
	 */
	private static JSONObject taxiBusPathToJson(TaxiBusPath plan) {
		JSONObject json = new JSONObject();
		JsonHelper.putJsonBoolean(json, "isstart", plan.isStart);
		JsonHelper.putJsonStr(json, "length", plan.mDriveLength);
		JsonHelper.putJsonStr(json, "cost", plan.mCost);
		JsonHelper.putJsonStr(json, "drivetime", plan.mDriveTime);
		JsonHelper.putJsonStr(json, "startname", plan.mStartName);
		JsonHelper.putJsonStr(json, "endname", plan.mEndName);
		
		JsonHelper.putJsonStr(json, "startpoint", plan.mstartX + "," + plan.mstartY);
		JsonHelper.putJsonStr(json, "endpoint", plan.mendX + "," + plan.mendY);
		if (plan.mXs != null && plan.mXs.length > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < plan.mXs.length; i++) {
				builder.append(",");
				builder.append(plan.mXs[i]).append(",");
				builder.append(plan.mYs[i]);
			}
			JsonHelper.putJsonStr(json, "coord", builder.toString().substring(1));
		}
		return json;
	}
	
	/**
	 * Empty or null text gives null. Otherwise a TaxiBusPath is returned even if later steps fail,
	 * since every exception is caught and only logged.
	 */
	private static TaxiBusPath jsonToTaxiBusPath(String jsonStr) {
		if (jsonStr == null || jsonStr.length() == 0) {
			return null;
		}
		TaxiBusPath plan = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			plan = new TaxiBusPath();
			plan.isStart = JsonHelper.getJsonBoolean(json, "isstart");
			plan.mCost = JsonHelper.getJsonInt(json, "cost");
			plan.mDriveLength = JsonHelper.getJsonInt(json, "length");
			plan.mDriveTime = JsonHelper.getJsonInt(json, "drivetime");
			plan.mStartName = JsonHelper.getJsonStr(json, "startname");
			plan.mEndName = JsonHelper.getJsonStr(json, "endname");
			String coord = JsonHelper.getJsonStr(json, "coord");
			if (coord != null && coord.length() > 0) {
				String[] coordParts = coord.split(",");
				if (coordParts != null) {
					// Tokens are taken in pairs, and an odd trailing token is dropped: "1,2,3"
					// gives 3 tokens and one point (1,2). A non-numeric token leaves 0 in that
					// slot and the loop continues.
					int size = coordParts.length / 2;
					plan.mXs = new int[size];
					plan.mYs = new int[size];
					for (int i = 0; i < size; i++) {
						try {
							plan.mXs[i] = Integer.parseInt(coordParts[i * 2]);
							plan.mYs[i] = Integer.parseInt(coordParts[i * 2 + 1]);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// The start and end points share one try, so a malformed start point also leaves the
			// end point unset.
			String startPoint[] = JsonHelper.getJsonStr(json, "startpoint").split(",");
			try {
				plan.mstartX = Integer.parseInt(startPoint[0]);
				plan.mstartY = Integer.parseInt(startPoint[1]);
				String endPoint[] = JsonHelper.getJsonStr(json, "endpoint").split(",");
				plan.mendX = Integer.parseInt(endPoint[0]);
				plan.mendY = Integer.parseInt(endPoint[1]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return plan;
	}
	
	/**
	 * A null walk gives an empty object. A null entry in infolist still adds an empty object, so
	 * array positions match list positions. Coordinates use the same flat "x,y,x,y" format as the
	 * taxi writer.
	 */
	private static JSONObject walkPathToJson(WalkPath walk) {
		JSONObject json = new JSONObject();
		if (walk != null) {
			JsonHelper.putJsonStr(json, "dir", walk.dir);
			JSONArray array = new JSONArray();
			if (walk.infolist != null) {
				for (int i = 0; i < walk.infolist.size(); i++) {
					JSONObject sectionJson = new JSONObject();
					OnFootNaviSection info = walk.infolist.get(i);
					if (info != null) {
						JsonHelper.putJsonStr(sectionJson, "main", info.mNaviActionStr);
						JsonHelper.putJsonStr(sectionJson, "assist", info.mNaviAssiActionStr);
						JsonHelper.putJsonStr(sectionJson, "distance", info.mPathlength);
						if (info.mXs != null && info.mXs.length > 0) {
							StringBuilder builder = new StringBuilder();
							for (int j = 0; j < info.mXs.length; j++) {
								builder.append(",").append(info.mXs[j])
										.append(",");
								builder.append(info.mYs[j]);
							}
							JsonHelper.putJsonStr(sectionJson, "coord", builder.toString().substring(1));
						}
						JsonHelper.putJsonStr(sectionJson, "road", info.mStreetName);
					}
					array.put(sectionJson);
				}
			}
			try {
				json.put("infolist", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	/**
	 * Empty or null text gives null. infolist is assigned only when the array exists and is
	 * non-empty. The "main" and "assist" strings are read twice: once as text, and once as a hex
	 * action byte through getHexByte.
	 */
	private static WalkPath jsonToWalkPath(String jsonStr) {
		if (jsonStr == null || jsonStr.length() == 0) {
			return null;
		}
		WalkPath walk = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			walk = new WalkPath();
			walk.dir = JsonHelper.getJsonInt(json, "dir");
			JSONArray infolist = JsonHelper.getJsonArray(json, "infolist");
			if (infolist != null && infolist.length() > 0) {
				walk.infolist = new ArrayList<OnFootNaviSection>();
				for (int i = 0; i < infolist.length(); i++) {
					JSONObject sectionJson = infolist.getJSONObject(i);
					if (sectionJson != null) {
						OnFootNaviSection info = new OnFootNaviSection();
						
	                    info.mNaviActionStr = SafeJsonReader.getString(sectionJson, "main");
	                    info.mNavigtionAction = SafeJsonReader.getHexByte(sectionJson, "main");
	                    info.mNaviAssiActionStr = SafeJsonReader.getString(sectionJson, "assist");
	                    info.mNaviAssiAction = SafeJsonReader.getHexByte(sectionJson, "assist");
	                	info.mPathlength = SafeJsonReader.getInt(sectionJson, "distance");
	                	info.mStreetName = SafeJsonReader.getString(sectionJson, "road");
	                	
	                	String coord = SafeJsonReader.getString(sectionJson, "coord");
	                	if (coord != null && coord.length() > 0) {
							String[] coordParts = coord.split(",");
							if (coordParts != null) {
								// Same pairing rule as the taxi coordinates: the token count is
								// halved, an odd last token is dropped, and a bad number leaves 0.
								int size = coordParts.length / 2;
								info.mXs = new int[size];
								info.mYs = new int[size];
								for (int j = 0; j < size; j++) {
									try {
										info.mXs[j] = Integer.parseInt(coordParts[j * 2]);
										info.mYs[j] = Integer.parseInt(coordParts[j * 2 + 1]);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
							}
	                	}
	                	
	                	walk.infolist.add(info);
                    }
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return walk;
	}
	
	/**
	 * Static getters that swallow exceptions and return a default instead of throwing. This lets
	 * the train, taxi and multi-leg readers tolerate missing or malformed keys.
	 */
	public static final class SafeJsonReader {
		
		/** 安全获取 int 值. */
		public static int getInt(final JSONObject jsonObject, final String key) {
			// optString gives "" for a missing key, so absent keys return 0. Text that parseInt
			// rejects, such as "1.5", also returns 0 through the catch. A null object falls into
			// the catch as well.
			int value = 0;
			try {
				String tempStr = jsonObject.optString(key);
				if (!tempStr.equals("")) {
					value = Integer.parseInt(tempStr);
				}
			} catch (Exception e) {
			}
			return value;
		}

		/** 安全获取 int 值, 默认 -1. */
		public static int getIntOrMinusOne(final JSONObject jsonObject, final String key) {
			// Same rules as getInt, but the default is -1. This lets callers tell an absent value
			// from a real 0.
			int value = -1;
			try {
				String tempStr = jsonObject.optString(key);
				if (!tempStr.equals("")) {
					value = Integer.parseInt(tempStr);
				}
			} catch (Exception e) {
			}
			return value;
		}

		/** 安全获取 String 值. */
		public static String getString(final JSONObject jsonObject, final String key) {
			// A null object or an empty key returns null. Otherwise the result is never null: a
			// missing key gives "" through the swallowed JSONException, and a value whose text is
			// "null" is also mapped to "".
			String ret = null;
			if (jsonObject != null && key.length() != 0) {
				ret = "";
				try {
					ret = jsonObject.getString(key);
					if (ret.equals("null")) {
						ret = "";
					}
				} catch (JSONException e) {
				}
			}
			return ret;
		}
		
		/** 安全获取 byte 值. */
		public static byte getHexByte(final JSONObject jsonObject, final String key) {
			// Parses the text as hexadecimal after removing the first two characters whenever the
			// text contains "0x". The cast keeps only the low 8 bits: "0x1B" gives 27 and "1FF"
			// gives -1. Missing or unparsable text gives 0.
			byte value = 0x0;
			try {
				final String tempStr = jsonObject.optString(key);
				if (!tempStr.equals("")) {
					final String tmpHexZero = tempStr.contains("0x") ? tempStr.substring(2, tempStr.length()) : tempStr;
					value = (byte)Integer.parseInt(tmpHexZero, 16);
				}
			} catch (Exception e) {
			}
			return value;
		}
	}
	
	/**
	 * Returns null when the port or its coordinate is null. Only name and "x,y" coord are written;
	 * buskeyname, which jsonToSubwayPort reads, is not. Under org.json, putting a null value
	 * removes the key, so such a port leaves no entry.
	 */
	private static JSONObject subwayPortToJson(SubwayPort subway) {
		if (subway != null && subway.coord != null) {
			JSONObject json = new JSONObject();
			JsonHelper.putJsonStr(json, "name", subway.name);
			JsonHelper.putJsonStr(json, "coord", subway.coord.x + "," + subway.coord.y);
			return json;
		}
		return null;
	}
	
	/**
	 * A null section gives an empty object. The night flag is stored as 1 or 0, which
	 * jsonToBusSection reads back as any nonzero value meaning true. Alternative lines are not
	 * written here; busPathToJson adds them under "alterlist".
	 */
	private static JSONObject busSectionToJson(BusPathSection section) {
		JSONObject json = new JSONObject();
        if (section != null) {
			try {
				JsonHelper.putJsonStr(json, "busid", section.bus_id);
				JsonHelper.putJsonStr(json, "mSectionName", section.mSectionName);
				JsonHelper.putJsonStr(json, "busType", section.mBusType);
				if (section.subway_inport != null) {
					json.put("inport", subwayPortToJson(section.subway_inport));
				}
				if (section.subway_outport != null) {
					json.put("outport", subwayPortToJson(section.subway_outport));
				}

				JsonHelper.putJsonStr(json, "mStartName", section.mStartName);
				JsonHelper.putJsonStr(json, "startid", section.start_id);
				JsonHelper.putJsonStr(json, "starttime", section.start_time);
				JsonHelper.putJsonStr(json, "mEndName", section.mEndName);
				JsonHelper.putJsonStr(json, "endid", section.end_id);
				JsonHelper.putJsonStr(json, "endtime", section.end_time);

				if (section.irregulartime != null) {
					JSONObject irregulartime = new JSONObject();
					JsonHelper.putJsonStr(irregulartime, "normalday", section.irregulartime.normalday);
					JsonHelper.putJsonStr(irregulartime, "workday", section.irregulartime.workday);
					JsonHelper.putJsonStr(irregulartime, "holiday", section.irregulartime.holiday);
					json.put("irregulartime", irregulartime);
				}
				
				JsonHelper.putJsonStr(json, "night", section.is_night ? 1 : 0);
				JsonHelper.putJsonStr(json, "footlength", section.mFootLength);
				JsonHelper.putJsonStr(json, "foottime", section.foot_time);
				JsonHelper.putJsonStr(json, "driverlength", section.mDriverLength);
				JsonHelper.putJsonStr(json, "drivertime", section.driver_time);
				JsonHelper.putJsonStr(json, "mStationNum", section.mStationNum);
				
				
				JsonHelper.putJsonStr(json, "mRouteColor", section.mRouteColor);
				JsonHelper.putJsonStr(json, "mExactSectionName", section.mExactSectionName);
				
				JSONArray jsonStationArray = new JSONArray();
				for (int i = 0; section.mStations != null
						&& i < section.mStations.length; i++) {
					JSONObject sitation = new JSONObject();

					JsonHelper.putJsonStr(sitation, "name", section.mStations[i].mName);
					JsonHelper.putJsonStr(sitation, "x", section.mStations[i].mX);
					JsonHelper.putJsonStr(sitation, "y", section.mStations[i].mY);
					JsonHelper.putJsonStr(sitation, "id", section.mStations[i].id);
					jsonStationArray.put(sitation);
				}
				json.put("mStations", jsonStationArray);
				
				JsonHelper.putJsonStr(json, "mPointNum", section.mPointNum);
				JSONArray jsonPointArray = new JSONArray();
				// mYs must have at least as many entries as mXs, since both are indexed by i.
				for (int i = 0; section.mXs != null
						&& i < section.mXs.length; i++) {
					JSONObject point = new JSONObject();

					JsonHelper.putJsonStr(point, "x", section.mXs[i]);
					JsonHelper.putJsonStr(point, "y", section.mYs[i]);
					jsonPointArray.put(point);
				}
				json.put("points", jsonPointArray);

				json.put("walk", walkPathToJson(section.walk_path));
			} catch (JSONException e) {
				e.printStackTrace();
			}
         
        }
        return json;
	}
	
	/**
	 * Writes the short form used for alternative lines. Its keys differ from busSectionToJson
	 * ("busname", "bustype", "stationNum"), matching what jsonToBusPath reads for alternatives.
	 * Station and point lists are not written, so the reader rebuilds them as placeholders.
	 */
	private static JSONObject busSectionBriefToJson(BusPathSection section) {
		JSONObject json = new JSONObject();
		if (section != null) {
			JsonHelper.putJsonStr(json, "busid", section.bus_id);
			JsonHelper.putJsonStr(json, "busname", section.mSectionName);
			JsonHelper.putJsonStr(json, "bustype", section.mBusType);
			JsonHelper.putJsonStr(json, "starttime", section.start_time);
			JsonHelper.putJsonStr(json, "endtime", section.end_time);
			
			if (section.irregulartime != null) {
				try {
					JSONObject irregulartime = new JSONObject();
					JsonHelper.putJsonStr(irregulartime, "normalday", section.irregulartime.normalday);
					JsonHelper.putJsonStr(irregulartime, "workday", section.irregulartime.workday);
					JsonHelper.putJsonStr(irregulartime, "holiday", section.irregulartime.holiday);
					json.put("irregulartime", irregulartime);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			JsonHelper.putJsonStr(json, "footlength", section.mFootLength);
			JsonHelper.putJsonStr(json, "foottime", section.foot_time);
			
			JsonHelper.putJsonStr(json, "endid", section.end_id);
			JsonHelper.putJsonStr(json, "startid", section.start_id);
			JsonHelper.putJsonStr(json, "stationNum", section.mStationNum);
			JsonHelper.putJsonStr(json, "foottime", section.foot_time);
			JsonHelper.putJsonStr(json, "driverlength", section.mDriverLength);
			JsonHelper.putJsonStr(json, "drivertime", section.driver_time);
			
			JsonHelper.putJsonStr(json, "mRouteColor", section.mRouteColor);
			JsonHelper.putJsonStr(json, "mExactSectionName", section.mExactSectionName);
		}
        return json;	
	}
	
	/**
	 * Fills the caller's json and returns it, and passes on any JSONException from put.
	 * mSectionNum is written only when there are sections. The reader does not depend on it,
	 * because it uses the busPathSection array length instead.
	 */
	static JSONObject busPathToJson(BusPath plan, JSONObject json)
			throws JSONException {
		JsonHelper.putJsonStr(json, "mstartX", plan.mstartX);
		JsonHelper.putJsonStr(json, "mstartY", plan.mstartY);
		JsonHelper.putJsonStr(json, "mTotalLength", plan.mTotalLength);
		JsonHelper.putJsonStr(json, "mStartWalkLength", plan.mStartWalkLength);
		JsonHelper.putJsonStr(json, "mEndWalkLength", plan.mEndWalkLength);
		JsonHelper.putJsonStr(json, "endfoottime", plan.endfoottime);
		JsonHelper.putJsonStr(json, "allfootlength", plan.mAllFootLength);
		JsonHelper.putJsonStr(json, "taxi_price", plan.taxi_price);
		JsonHelper.putJsonStr(json, "mCostTime", plan.expenseTime);
		JsonHelper.putJsonStr(json, "expense", plan.expense + "");
		JsonHelper.putJsonStr(json, "totaldriverlength", plan.totaldriverlength);
		json.put("endwalk", walkPathToJson(plan.endwalk));
		
        JsonHelper.putJsonStr(json, "mDataLength", plan.mDataLength);
        
		if (plan.mPathSections != null) {
			JsonHelper.putJsonStr(json, "mSectionNum", plan.mPathSections.length);
		}
        
        JSONArray jsonSectionArray = new JSONArray();
        // Each section object gets an "alterlist" array, written empty when there are no
        // alternatives. That keeps the same shape for every section.
        for (int i = 0; plan.mPathSections != null && i < plan.mPathSections.length; i++) {
            BusPathSection section = plan.mPathSections[i];
            JSONObject jsonSetion = busSectionToJson(section);
            JSONArray jsonAlterArray = new JSONArray();
            if (section.alter_list != null) {
				for (int j = 0; j < section.alter_list.length; j++) {
					JSONObject jsonalter = busSectionBriefToJson(section.alter_list[j]);
					jsonAlterArray.put(jsonalter);
				}
			}
            jsonSetion.put("alterlist", jsonAlterArray);
            jsonSectionArray.put(jsonSetion);
        }
        json.put("busPathSection", jsonSectionArray);
        if (plan.taxiBusPath != null) {
			json.put("taxi", taxiBusPathToJson(plan.taxiBusPath));
		}
        // endobj is stored as a JSON string via toString, whereas walk and taxi are stored as
        // nested objects. The reader passes all three through getJsonStr and parses them again.
        if (plan.mEndObj != null) {
			BusDisplayObj endObj = plan.mEndObj;
			JSONObject jsonObj = new JSONObject();
			JsonHelper.putJsonStr(jsonObj, "disx", endObj.mDisX);
			JsonHelper.putJsonStr(jsonObj, "disy", endObj.mDisY);
			JsonHelper.putJsonStr(jsonObj, "distype", endObj.mDisType);
			JsonHelper.putJsonStr(jsonObj, "disname", endObj.mDisName);
			json.put("endobj", jsonObj.toString());
		}
		return json;
	}
	
			
	/**
	 * getJSONArray throws when busPathSection is missing, and that exception reaches the caller.
	 * The array length overrides any stored mSectionNum. Nested endwalk, taxi and endobj come back
	 * null when their text is empty.
	 */
	public static BusPath jsonToBusPath(JSONObject json) throws JSONException {
		BusPath plan = new BusPath();

		plan.mstartX = JsonHelper.getJsonInt(json, "mstartX");
		plan.mstartY = JsonHelper.getJsonInt(json, "mstartY");
		plan.mTotalLength = JsonHelper.getJsonInt(json, "mTotalLength");
		plan.mStartWalkLength = JsonHelper.getJsonInt(json, "mStartWalkLength");
		plan.mEndWalkLength = JsonHelper.getJsonInt(json, "mEndWalkLength");
		plan.endfoottime = JsonHelper.getJsonInt(json, "endfoottime");
		plan.mAllFootLength = JsonHelper.getJsonInt(json, "allfootlength");
		plan.taxi_price = JsonHelper.getJsonInt(json, "taxi_price");
		plan.expenseTime = JsonHelper.getJsonInt(json, "mCostTime");
		plan.expense = JsonHelper.getJsonInt(json, "expense");
		plan.mDataLength = JsonHelper.getJsonInt(json, "mDataLength");
		plan.totaldriverlength = JsonHelper.getJsonInt(json, "totaldriverlength");
		plan.endwalk = jsonToWalkPath(JsonHelper.getJsonStr(json, "endwalk"));
		
		plan.mSectionNum = JsonHelper.getJsonInt(json, "mSectionNum");
	    plan.taxiBusPath = jsonToTaxiBusPath(JsonHelper.getJsonStr(json, "taxi"));
	    plan.mEndObj = jsonToBusDisplayObj(JsonHelper.getJsonStr(json, "endobj"));
	    
		int len = 0;
		JSONArray jsonSetionArray = json.getJSONArray("busPathSection");
		if (jsonSetionArray != null) {
			len = jsonSetionArray.length();
			plan.mSectionNum = len;
			plan.mPathSections = new BusPathSection[len];
		}

		for (int i = 0; i < len; i++) {
			JSONObject tempJson = jsonSetionArray.getJSONObject(i);
			BusPathSection section = jsonToBusSection(tempJson);
			plan.mPathSections[i] = section;
			// Each alternative becomes a BusPathSection built from the brief fields. Start and end
			// ids fall back to the main section's ids when absent. Stop names and the night flag
			// are always copied from the main section. mStations holds mStationNum empty Station
			// placeholders. mStationNum is set only when stationNum is present; otherwise it keeps
			// BusPathSection's initial value.
			if (tempJson.has("alterlist")) {
				JSONArray jsonAlterArray = tempJson.getJSONArray("alterlist");
				if (jsonAlterArray != null && jsonAlterArray.length() > 0) {
					section.alter_list = new BusPathSection[jsonAlterArray
							.length()];
					for (int j = 0; j < section.alter_list.length; j++) {
						JSONObject alterJson = jsonAlterArray.getJSONObject(j);
						BusPathSection alter = null;
						if (alterJson != null && section != null) {
							alter = new BusPathSection();
							alter.bus_id = JsonHelper.getJsonStr(alterJson, "busid");
							alter.mSectionName = JsonHelper.getJsonStr(alterJson, "busname");
							alter.mBusType = JsonHelper.getJsonInt(alterJson, "bustype");
							if (alterJson.has("startid")) {
								alter.start_id = JsonHelper.getJsonStr(alterJson, "startid");
							} else {
								alter.start_id = section.start_id;
							}
							if (alterJson.has("endid")) {
								alter.end_id = JsonHelper.getJsonStr(alterJson, "endid");
							} else {
								alter.end_id = section.end_id;
							}
							alter.mStartName = section.mStartName;
							alter.mEndName = section.mEndName;
							alter.is_night = section.is_night;
							alter.start_time = JsonHelper.getJsonStr(alterJson, "starttime");
							alter.end_time = JsonHelper.getJsonStr(alterJson, "endtime");
							alter.irregulartime = jsonToIrregularTime(Parser.getJsonStr(alterJson, "irregulartime"));
							alter.mFootLength = JsonHelper.getJsonInt(alterJson, "footlength");
							alter.foot_time = JsonHelper.getJsonInt(alterJson, "foottime");
							alter.mDriverLength = JsonHelper.getJsonInt(alterJson, "driverlength");
							alter.driver_time = JsonHelper.getJsonInt(alterJson, "drivertime");
							alter.mRouteColor = JsonHelper.getJsonStr(alterJson, "mRouteColor");
							alter.mExactSectionName = JsonHelper.getJsonStr(alterJson, "mExactSectionName");
							alter.mTransferType = JsonHelper.getJsonInt(alterJson, "mTransferType");
							if (alterJson.has("stationNum")) {
								alter.mStationNum = JsonHelper.getJsonInt(alterJson, "stationNum");
							}
							alter.mStations = new Station[alter.mStationNum];
							for (int k = 0; k < alter.mStationNum; k++) {
								alter.mStations[k] = new Station();
							}
							// 备选线路的站点详情需另行请求
							alter.isNeedRequest = true;
						}
						section.alter_list[j] = alter;
					}
				}
			}
		}

		return plan;
	}
	
	/**
	 * Returns null for null input, and also when a JSONException occurs. For example, mStations or
	 * points being present but malformed throws one, which discards the whole section.
	 */
	private static BusPathSection jsonToBusSection(JSONObject json) {
		if (json == null) {
			return null;
		}

		BusPathSection section = null;
		try {
			section = new BusPathSection();
			section.bus_id = JsonHelper.getJsonStr(json, "busid");
			section.mBusType = JsonHelper.getJsonInt(json, "busType");
		
			section.mDataLength = JsonHelper.getJsonInt(json, "mDataLength");
			section.mSectionName = JsonHelper.getJsonStr(json, "mSectionName");
			section.mStartName = JsonHelper.getJsonStr(json, "mStartName");

			section.mEndName = JsonHelper.getJsonStr(json, "mEndName");
			section.start_id = JsonHelper.getJsonStr(json, "startid");
			section.end_id = JsonHelper.getJsonStr(json, "endid");

			section.start_time = JsonHelper.getJsonStr(json, "starttime");
			section.end_time = JsonHelper.getJsonStr(json, "endtime");
			
			String irregulartime = Parser.getJsonStr(json, "irregulartime");
			section.irregulartime = jsonToIrregularTime(irregulartime);
			
			section.is_night = JsonHelper.getJsonInt(json, "night") == 0 ? false : true;

			section.mFootLength = JsonHelper.getJsonInt(json, "footlength");
			section.foot_time = JsonHelper.getJsonInt(json, "foottime");
			// Accepts both key spellings: mPathLength is read first, then driverlength overrides
			// it when present. driverlength is the key busSectionToJson writes.
			section.mDriverLength = JsonHelper.getJsonInt(json, "mPathLength");
			if (json.has("driverlength")) {
				section.mDriverLength = JsonHelper.getJsonInt(json, "driverlength");
			}
			section.driver_time = JsonHelper.getJsonInt(json, "drivertime");
			

			SubwayPort inport = jsonToSubwayPort(JsonHelper.getJsonStr(json, "inport"));
			section.subway_inport = inport;

			SubwayPort outport = jsonToSubwayPort(JsonHelper.getJsonStr(json, "outport"));
			section.subway_outport = outport;

			section.mStationNum = JsonHelper.getJsonInt(json, "mStationNum");
			// Full sections carry their stations inline, so isNeedRequest is false. Alternatives
			// in jsonToBusPath set it to true instead.
			section.isNeedRequest = false;
			if (json.has("mStations")) {
				JSONArray stationArray = json.getJSONArray("mStations");
				int stationLen = stationArray.length();
				section.mStations = new Station[stationLen];

				for (int i = 0; i < stationLen; i++) {
					JSONObject sitationJson = stationArray.getJSONObject(i);
					section.mStations[i] = new Station();
					section.mStations[i].mName = JsonHelper.getJsonStr(sitationJson, "name");
					section.mStations[i].mX = JsonHelper.getJsonInt(sitationJson, "x");
					section.mStations[i].mY = JsonHelper.getJsonInt(sitationJson, "y");
					section.mStations[i].id = JsonHelper.getJsonStr(sitationJson, "id");
				}
			}

			if (json.has("points")) {
				JSONArray pointArray = json.getJSONArray("points");
				int pointLen = pointArray.length();
				// mPointNum is taken from the actual array length, not from the mPointNum key that
				// the writer also stores.
				section.mPointNum = pointArray.length();
				section.mXs = new int[pointLen];
				section.mYs = new int[pointLen];

				for (int i = 0; i < pointLen; i++) {
					JSONObject sitationJson = pointArray.getJSONObject(i);
					section.mXs[i] = JsonHelper.getJsonInt(sitationJson, "x");
					section.mYs[i] = JsonHelper.getJsonInt(sitationJson, "y");
				}
			}
			section.walk_path = jsonToWalkPath(JsonHelper.getJsonStr(json, "walk"));

			section.mRouteColor = JsonHelper.getJsonStr(json, "mRouteColor");
			section.mExactSectionName = JsonHelper.getJsonStr(json, "mExactSectionName");
			
			section.mTransferType = JsonHelper.getJsonInt(json, "mTransferType");
		} catch (JSONException e) {
			e.printStackTrace();
			section = null;
		}
		return section;
	}
			
	/**
	 * Empty or null text gives null. Text that does not parse still returns an object, with its
	 * fields left at their initial values.
	 */
	private static BusDisplayObj jsonToBusDisplayObj(String jsonStr) {
		if (jsonStr == null || jsonStr.length() == 0) {
			return null;
		}
		BusDisplayObj plan = new BusDisplayObj();
		try {
			JSONObject json = new JSONObject(jsonStr);
			plan.mDisX = JsonHelper.getJsonInt(json, "disx");
			plan.mDisY = JsonHelper.getJsonInt(json, "disy");
			plan.mDisType = JsonHelper.getJsonInt(json, "distype");
			plan.mDisName = JsonHelper.getJsonStr(json, "disname");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return plan;
	}
	
	/**
	 * Text that fails to parse as a JSON object gives null, so a missing or broken irregular-time
	 * entry leaves the field null.
	 */
	private static IrregularTime jsonToIrregularTime(String jsonStr) {
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			return null;
		}
		
		IrregularTime irregulartime = new IrregularTime();
		irregulartime.normalday = Parser.getJsonStr(json, "normalday");
		irregulartime.workday = Parser.getJsonStr(json, "workday");
		irregulartime.holiday = Parser.getJsonStr(json, "holiday");
		return irregulartime;
	}
	
	/**
	 * Empty or unparsable text gives null. The coord value is expected as "x,y". Without it, the
	 * port has a name but no coordinate, which subwayPortToJson would then skip when writing.
	 */
	private static SubwayPort jsonToSubwayPort(String jsonStr) {
		if (jsonStr == null || jsonStr.length() == 0) {
			return null;
		}
		JSONObject json = null;
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		if (json == null) {
			return null;
		}
		SubwayPort mSubwayPort = new SubwayPort();
		mSubwayPort.subwayName = JsonHelper.getJsonStr(json, "buskeyname");
		mSubwayPort.name = JsonHelper.getJsonStr(json, "name");
		String coord = JsonHelper.getJsonStr(json, "coord");
		if (coord != null && coord.length() > 0) {
			String coordParts[] = coord.split(",");
			if (coordParts != null && coordParts.length > 0) {
				mSubwayPort.coord = new GeoPoint(Integer.parseInt(coordParts[0]), Integer.parseInt(coordParts[1]));
			}
		}
		return mSubwayPort;
	}
	
		
	/**
	 * String fields are copied verbatim. Alternative trains are flattened into two space-separated
	 * strings: trains (G1,"A") and (G2,"B") give id "G1 G2" and name "A B". jsonToTrainPath
	 * rebuilds pairs only when both token counts match.
	 */
	static JSONObject trainPathToJson(ExTrainPath plan, JSONObject json) throws JSONException {
		JsonHelper.putJsonStr(json, "sstid", plan.sstid);
		JsonHelper.putJsonStr(json, "sad", plan.sad);
		JsonHelper.putJsonStr(json, "tad", plan.tad);
		JsonHelper.putJsonStr(json, "id", plan.id);
		JsonHelper.putJsonStr(json, "trip", plan.trip);
		JsonHelper.putJsonStr(json, "tou", plan.tou);
		JsonHelper.putJsonStr(json, "tst", plan.tst);
		JsonHelper.putJsonStr(json, "type", plan.type);
		JsonHelper.putJsonStr(json, "sin", plan.sin);
		JsonHelper.putJsonStr(json, "sst", plan.sst);
		JsonHelper.putJsonStr(json, "sint", plan.sint);
		JsonHelper.putJsonStr(json, "time", plan.time);
		JsonHelper.putJsonStr(json, "name", plan.name);
		JsonHelper.putJsonStr(json, "tstid", plan.tstid);
		JsonHelper.putJsonStr(json, "tout", plan.tout);
		JsonHelper.putJsonStr(json, "viastid", plan.viastid);
		JsonHelper.putJsonStr(json, "viast", plan.viast);
		JsonHelper.putJsonStr(json, "viawait", plan.viawait);
		JsonHelper.putJsonStr(json, "viaint", plan.viaint);
		JsonHelper.putJsonStr(json, "scord", plan.scord);
		JsonHelper.putJsonStr(json, "tcord", plan.tcord);
		JsonHelper.putJsonStr(json, "viastcord", plan.viastcord);

		ArrayList<AlterTrain> alterList = plan.getAlterList();

		JSONObject alterObj = new JSONObject();
		if (alterList != null && alterList.size() > 0) {
			StringBuilder sidBuilder = new StringBuilder();
			StringBuilder nameBuilder = new StringBuilder();
			for (AlterTrain alterTrain : alterList) {
				if (sidBuilder.length() > 0) {
					sidBuilder.append(" ").append(alterTrain.id);
					nameBuilder.append(" ").append(alterTrain.name);
				} else {
					sidBuilder.append(alterTrain.id);
					nameBuilder.append(alterTrain.name);
				}
			}
			JsonHelper.putJsonStr(alterObj, "id", sidBuilder.toString());
			JsonHelper.putJsonStr(alterObj, "name", nameBuilder.toString());
			json.put("alter", alterObj);
		}

		return json;
	}
	
	
	/**
	 * Coordinate strings are space-separated, and in each pair the second token is passed as the
	 * first argument of LatLongToPixels, at level 20. The via stations record the second token as
	 * lat and the first as lon. Missing keys come back as "" through SafeJsonReader.getString, so
	 * the split and parse calls receive text rather than null.
	 */
	public static ExTrainPath jsonToTrainPath(JSONObject json) throws JSONException {
		ExTrainPath plan = new ExTrainPath();
		plan.sstid = SafeJsonReader.getString(json, "sstid");
		plan.sad = SafeJsonReader.getString(json, "sad");
		plan.tad = SafeJsonReader.getString(json, "tad");
		plan.id = SafeJsonReader.getString(json, "id");
		plan.trip = SafeJsonReader.getString(json, "trip");
		plan.tou = SafeJsonReader.getInt(json, "tou");
		plan.tst = SafeJsonReader.getString(json, "tst");
		plan.type = SafeJsonReader.getInt(json, "type");
		plan.sin = SafeJsonReader.getInt(json, "sin");
		plan.sst = SafeJsonReader.getString(json, "sst");
		plan.sint = SafeJsonReader.getString(json, "sint");
		plan.time = SafeJsonReader.getInt(json, "time");
		plan.name = SafeJsonReader.getString(json, "name");
		plan.tstid = SafeJsonReader.getString(json, "tstid");
		plan.tout = SafeJsonReader.getString(json, "tout");
		plan.viastid = SafeJsonReader.getString(json, "viastid");
		plan.viast = SafeJsonReader.getString(json, "viast");
		plan.viawait = SafeJsonReader.getString(json, "viawait");
		plan.viaint = SafeJsonReader.getString(json, "viaint");
		plan.scord = SafeJsonReader.getString(json, "scord");
		plan.tcord = SafeJsonReader.getString(json, "tcord");
		plan.viastcord = SafeJsonReader.getString(json, "viastcord");

		String coord[] = plan.scord.split(" ");

		if (coord != null && coord.length > 0) {
			double y = Double.parseDouble(coord[0]);
			double x = Double.parseDouble(coord[1]);
			Point p = VirtualEarthProjection.LatLongToPixels(x, y, 20);
			plan.startX = p.x;
			plan.startY = p.y;
		}

		coord = plan.tcord.split(" ");

		if (coord != null && coord.length > 0) {
			double y = Double.parseDouble(coord[0]);
			double x = Double.parseDouble(coord[1]);
			Point p = VirtualEarthProjection.LatLongToPixels(x, y, 20);
			plan.endX = p.x;
			plan.endY = p.y;
		}

		coord = plan.viastcord.split(" ");
		if (coord != null && coord.length > 0) {
			// Via coordinates come in token pairs, so the point count is half the token count, and
			// viastid, viast, viaint and viawait are indexed in parallel with it.
			int xlen = coord.length / 2;
			String[] viastid = plan.viastid.split(" ");
			String[] viast = plan.viast.split(" ");
			String[] viaint = plan.viaint.split(" ");
			String[] viawait = plan.viawait.split(" ");
			plan.mXs = new int[xlen];
			plan.mYs = new int[xlen];
			ArrayList<ExTrainPath.Station> stationList = plan.getStationList();
			for (int i = 0; i < xlen; i++) {

				double y = Double.parseDouble(coord[2 * i + 1]);

				double x = Double.parseDouble(coord[2 * i]);

				Point p = VirtualEarthProjection.LatLongToPixels(y, x, 20);

				plan.mXs[i] = p.x;
				plan.mYs[i] = p.y;
				// A via station whose parallel fields are missing, or whose wait is not an
				// integer, is logged and left out of stationList. Its point is still kept in mXs
				// and mYs, so stationList can be shorter than the point list.
				try {
					ExTrainPath.Station station = new ExTrainPath.Station();
					station.id = viastid[i];
					station.name = viast[i];
					station.time = viaint[i];
					station.wait = Integer.parseInt(viawait[i]);
					station.x = p.x;
					station.y = p.y;
					station.lat = y;
					station.lon = x;
					stationList.add(station);
				} catch (Exception e) {
					CatchExceptionUtil.normalPrintStackTrace(e);
				}
			}
			// 在途经站点前后加上起点和终点
			int[] xs = new int[xlen + 2];
			int[] ys = new int[xlen + 2];
			// The polyline is rebuilt with the start point first and the end point last: two via
			// stations give [start, via1, via2, end].
			for (int i = 0; i < xs.length; i++) {

				if (i == 0) {
					xs[i] = plan.startX;
					ys[i] = plan.startY;
				} else if (i == xs.length - 1) {
					xs[i] = plan.endX;
					ys[i] = plan.endY;
				} else {
					xs[i] = plan.mXs[i - 1];
					ys[i] = plan.mYs[i - 1];
				}
			}
			plan.mXs = xs;
			plan.mYs = ys;
		}
		
		if (json.has("alter")) {
			JSONObject alterObj;
			try {
				alterObj = json.getJSONObject("alter");
				String sid = SafeJsonReader.getString(alterObj, "id");
				String name = SafeJsonReader.getString(alterObj, "name");
				String[] aleterSid = sid.split(" ");
				String[] alterName = name.split(" ");
				// Alternatives are paired by index only when the id and name lists have the same
				// length. Otherwise none are added.
				if (aleterSid != null && alterName != null && aleterSid.length == alterName.length) {
					for (int i = 0; i < aleterSid.length; i++) {
						AlterTrain train = new ExTrainPath.AlterTrain();
						train.id = aleterSid[i];
						train.name = alterName[i];
						plan.getAlterList().add(train);
					}
				}
			} catch (Exception e) {
				CatchExceptionUtil.normalPrintStackTrace(e);
			}

		}
		return plan;
	}
	
	
	/**
	 * Uses the same point format as the train reader, but with commas: in "a,b" the second token
	 * is passed first to LatLongToPixels at level 20. Names are read from startName and endName,
	 * unlike the lowercase keys used by TaxiBusPath.
	 */
	static ExTaxiPath jsonToTaxiPath(JSONObject json) throws JSONException {
		ExTaxiPath plan = new ExTaxiPath();
		plan.length = SafeJsonReader.getInt(json, "length");
		plan.cost = SafeJsonReader.getInt(json, "cost");
		plan.time = SafeJsonReader.getInt(json, "drivetime");
		plan.startpoint = SafeJsonReader.getString(json, "startpoint");
		plan.endpoint = SafeJsonReader.getString(json, "endpoint");
		String startpoint[] = plan.startpoint.split(",");
		if (startpoint != null && startpoint.length > 0) {
			double y = Double.parseDouble(startpoint[0]);
			double x = Double.parseDouble(startpoint[1]);
			Point p = VirtualEarthProjection.LatLongToPixels(x, y, 20);
			plan.startX = p.x;
			plan.startY = p.y;
		}
		String endpoint[] = plan.endpoint.split(",");
		if (endpoint != null && endpoint.length > 0) {
			double y = Double.parseDouble(endpoint[0]);
			double x = Double.parseDouble(endpoint[1]);
			Point p = VirtualEarthProjection.LatLongToPixels(x, y, 20);
			plan.endX = p.x;
			plan.endY = p.y;
		}
		plan.mStartName = SafeJsonReader.getString(json, "startName");
		plan.mEndName = SafeJsonReader.getString(json, "endName");
		return plan;
	}
	/**
	 * Fills the shared header, then the totals, where a missing tag becomes -1. Each dataArray
	 * entry is then dispatched by pathtype. Any exception is caught here, so one bad leg discards
	 * the whole plan and routeData is not assigned.
	 */
	public static void parseExtBusRoute(JSONObject json , RouteItem routeItem){
		if (json == null) {
			return;
		}
		try {
			parseRouteItemBase(json, routeItem);
			ExtBusPath mExtBusPath =new ExtBusPath ();
			mExtBusPath.mFromPoi = routeItem.fromPoi;
			mExtBusPath.mToPoi = routeItem.toPoi ;
			mExtBusPath.cost = SafeJsonReader.getInt(json, "cost");
			mExtBusPath.time = SafeJsonReader.getInt(json, "time");
			mExtBusPath.tag =SafeJsonReader.getIntOrMinusOne(json, "tag");
			mExtBusPath.distance =SafeJsonReader.getInt(json, "distance");
			//路径部分
			JSONArray pathArrayjson = json.getJSONArray("dataArray");

			if (pathArrayjson != null) {
				int pathLen = pathArrayjson.length();
				for (int i = 0; i < pathLen; i++) {
					JSONObject pathJson = pathArrayjson.getJSONObject(i);
					String pathType = JsonHelper.getJsonStr(pathJson, "pathtype");
					// Only "bus", "railway" and "taxi" are handled, and other types are skipped
					// silently. Legs of all three kinds go into the same list in their original
					// order.
					if (pathType.equals("bus")) {
						JSONObject dataJson = pathJson.getJSONObject("data");
						BusPath bus = jsonToBusPath(dataJson);
						mExtBusPath.getBusPathList().add(bus);
					} else if (pathType.equals("railway")) {
						JSONObject dataJson = pathJson.getJSONObject("data");
						ExTrainPath mTrain = jsonToTrainPath(dataJson);
						mExtBusPath.getBusPathList().add(mTrain);
					} else if (pathType.equals("taxi")) {
						JSONObject dataJson = pathJson.getJSONObject("data");
						ExTaxiPath mExTaxiPath =  jsonToTaxiPath(dataJson);
						mExtBusPath.getBusPathList().add(mExTaxiPath);
					}
				}
			}
			routeItem.routeData = mExtBusPath;
		} catch (Exception e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		
	}
}
